/*
 * Connects each annotated view field of SearchBookActivity to the view with the matching id, and
 * clears those fields again on unbind. bind looks up each view with findRequiredView, then casts
 * it with castView to the field's declared type before assigning it. The quoted "field '…'" text
 * is only the description used if either step fails. bind must run after the activity's content
 * view is set, which SearchBookActivity does by calling ButterKnife.bind right after
 * setContentView. The class sits in the same package as SearchBookActivity, so it can write the
 * package-private fields directly.
 */
package com.lanrovik.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

/**
 * T extends SearchBookActivity, so the same binder also fills these fields on a subclass instance.
 */
public class SearchBookActivity$$ViewBinder<T extends com.lanrovik.mine.SearchBookActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each of the 31 lookups is required: a missing id stops binding with an error naming the field,
   * and a view of the wrong type fails in castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Search bar: the search icon, the text box, the search/cancel label and the bar container
    // that onCreate animates.
    view = finder.findRequiredView(source, R.id.searchbooks_img_search, "field 'searchbooksImgSearch'");
    target.searchbooksImgSearch = finder.castView(view, R.id.searchbooks_img_search, "field 'searchbooksImgSearch'");
    // view is reused for every lookup; only the typed field keeps each result.
    view = finder.findRequiredView(source, R.id.activity_searchbook_et_search, "field 'search_edit'");
    target.search_edit = finder.castView(view, R.id.activity_searchbook_et_search, "field 'search_edit'");
    view = finder.findRequiredView(source, R.id.activity_searchbook_tv_search, "field 'TvSearch'");
    target.TvSearch = finder.castView(view, R.id.activity_searchbook_tv_search, "field 'TvSearch'");
    view = finder.findRequiredView(source, R.id.fragment_homepage_liner_search, "field 'LinerSearch'");
    target.LinerSearch = finder.castView(view, R.id.fragment_homepage_liner_search, "field 'LinerSearch'");
    // Library section: header text, expand icon, grid, and the header row whose tap toggles
    // liner_gvlib.
    view = finder.findRequiredView(source, R.id.searchbook_tv_library, "field 'TvLibrary'");
    target.TvLibrary = finder.castView(view, R.id.searchbook_tv_library, "field 'TvLibrary'");
    view = finder.findRequiredView(source, R.id.searchbook_img_library_open, "field 'ImgLibraryOpen'");
    target.ImgLibraryOpen = finder.castView(view, R.id.searchbook_img_library_open, "field 'ImgLibraryOpen'");
    view = finder.findRequiredView(source, R.id.searchbooks_gv_library, "field 'GvLibrary'");
    target.GvLibrary = finder.castView(view, R.id.searchbooks_gv_library, "field 'GvLibrary'");
    view = finder.findRequiredView(source, R.id.searchbooks_liner_library, "field 'LinerLibrary'");
    target.LinerLibrary = finder.castView(view, R.id.searchbooks_liner_library, "field 'LinerLibrary'");
    // Want section, laid out like the library block.
    view = finder.findRequiredView(source, R.id.searchbook_tv_want, "field 'TvWant'");
    target.TvWant = finder.castView(view, R.id.searchbook_tv_want, "field 'TvWant'");
    view = finder.findRequiredView(source, R.id.searchbook_img_want_open, "field 'ImgWantOpen'");
    target.ImgWantOpen = finder.castView(view, R.id.searchbook_img_want_open, "field 'ImgWantOpen'");
    view = finder.findRequiredView(source, R.id.searchbooks_gv_want, "field 'GvWant'");
    target.GvWant = finder.castView(view, R.id.searchbooks_gv_want, "field 'GvWant'");
    view = finder.findRequiredView(source, R.id.searchbooks_liner_want, "field 'LinerWant'");
    target.LinerWant = finder.castView(view, R.id.searchbooks_liner_want, "field 'LinerWant'");
    // Reading section. Unlike the other three, it has no load-more frame or text bound below,
    // which matches the absence of a reading load-more case in SearchBookOnclick.
    view = finder.findRequiredView(source, R.id.searchbook_tv_reading, "field 'TvReading'");
    target.TvReading = finder.castView(view, R.id.searchbook_tv_reading, "field 'TvReading'");
    view = finder.findRequiredView(source, R.id.searchbook_img_reading_open, "field 'ImgReadingOpen'");
    target.ImgReadingOpen = finder.castView(view, R.id.searchbook_img_reading_open, "field 'ImgReadingOpen'");
    view = finder.findRequiredView(source, R.id.searchbooks_gv_reading, "field 'GvReading'");
    target.GvReading = finder.castView(view, R.id.searchbooks_gv_reading, "field 'GvReading'");
    view = finder.findRequiredView(source, R.id.searchbooks_liner_reading, "field 'LinerReading'");
    target.LinerReading = finder.castView(view, R.id.searchbooks_liner_reading, "field 'LinerReading'");
    // Read section, laid out like the library block.
    view = finder.findRequiredView(source, R.id.searchbook_tv_readed, "field 'TvReaded'");
    target.TvReaded = finder.castView(view, R.id.searchbook_tv_readed, "field 'TvReaded'");
    view = finder.findRequiredView(source, R.id.searchbook_img_readed_open, "field 'ImgReadedOpen'");
    target.ImgReadedOpen = finder.castView(view, R.id.searchbook_img_readed_open, "field 'ImgReadedOpen'");
    view = finder.findRequiredView(source, R.id.searchbooks_gv_readed, "field 'GvReaded'");
    target.GvReaded = finder.castView(view, R.id.searchbooks_gv_readed, "field 'GvReaded'");
    view = finder.findRequiredView(source, R.id.searchbooks_liner_readed, "field 'LinerReaded'");
    target.LinerReaded = finder.castView(view, R.id.searchbooks_liner_readed, "field 'LinerReaded'");
    // Load-more frames and their texts for library, want and read; tapping a frame opens
    // BookGridActivity through openBookList.
    view = finder.findRequiredView(source, R.id.searchbook_fralibrary_loadmore, "field 'fralibrary'");
    target.fralibrary = finder.castView(view, R.id.searchbook_fralibrary_loadmore, "field 'fralibrary'");
    view = finder.findRequiredView(source, R.id.searchbook_tvlibrary_loadmore, "field 'tvlibrary_loadmore'");
    target.tvlibrary_loadmore = finder.castView(view, R.id.searchbook_tvlibrary_loadmore, "field 'tvlibrary_loadmore'");
    view = finder.findRequiredView(source, R.id.searchbook_frawant_loadmore, "field 'frawant'");
    target.frawant = finder.castView(view, R.id.searchbook_frawant_loadmore, "field 'frawant'");
    view = finder.findRequiredView(source, R.id.searchbook_tvwant_loadmore, "field 'tvwant_loadmore'");
    target.tvwant_loadmore = finder.castView(view, R.id.searchbook_tvwant_loadmore, "field 'tvwant_loadmore'");
    view = finder.findRequiredView(source, R.id.searchbook_frareaded_loadmore, "field 'fra_readen'");
    target.fra_readen = finder.castView(view, R.id.searchbook_frareaded_loadmore, "field 'fra_readen'");
    view = finder.findRequiredView(source, R.id.searchbook_tvreaded_loadmore, "field 'tvreaded_loadmore'");
    target.tvreaded_loadmore = finder.castView(view, R.id.searchbook_tvreaded_loadmore, "field 'tvreaded_loadmore'");
    // The result panel that doSearch makes visible.
    view = finder.findRequiredView(source, R.id.searchbook_reala_result, "field 'RelaResult'");
    target.RelaResult = finder.castView(view, R.id.searchbook_reala_result, "field 'RelaResult'");
    // The four grid containers that the section headers collapse and expand.
    view = finder.findRequiredView(source, R.id.searchbook_liner_gvlib, "field 'liner_gvlib'");
    target.liner_gvlib = finder.castView(view, R.id.searchbook_liner_gvlib, "field 'liner_gvlib'");
    view = finder.findRequiredView(source, R.id.searchbook_liner_gvwant, "field 'liner_gvwant'");
    target.liner_gvwant = finder.castView(view, R.id.searchbook_liner_gvwant, "field 'liner_gvwant'");
    view = finder.findRequiredView(source, R.id.searchbook_liner_gvreading, "field 'liner_gvreading'");
    target.liner_gvreading = finder.castView(view, R.id.searchbook_liner_gvreading, "field 'liner_gvreading'");
    view = finder.findRequiredView(source, R.id.searchbook_liner_gvreaded, "field 'liner_gvreaded'");
    target.liner_gvreaded = finder.castView(view, R.id.searchbook_liner_gvreaded, "field 'liner_gvreaded'");
  }

  /**
   * Nulls the same 31 fields that bind set, in the same order, so the activity holds no references
   * to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.searchbooksImgSearch = null;
    target.search_edit = null;
    target.TvSearch = null;
    target.LinerSearch = null;
    target.TvLibrary = null;
    target.ImgLibraryOpen = null;
    target.GvLibrary = null;
    target.LinerLibrary = null;
    target.TvWant = null;
    target.ImgWantOpen = null;
    target.GvWant = null;
    target.LinerWant = null;
    target.TvReading = null;
    target.ImgReadingOpen = null;
    target.GvReading = null;
    target.LinerReading = null;
    target.TvReaded = null;
    target.ImgReadedOpen = null;
    target.GvReaded = null;
    target.LinerReaded = null;
    target.fralibrary = null;
    target.tvlibrary_loadmore = null;
    target.frawant = null;
    target.tvwant_loadmore = null;
    target.fra_readen = null;
    target.tvreaded_loadmore = null;
    target.RelaResult = null;
    target.liner_gvlib = null;
    target.liner_gvwant = null;
    target.liner_gvreading = null;
    target.liner_gvreaded = null;
  }
}
