/*
 * Connects the search screen's layout views to fields of a SearchBookActivity, and later
 * disconnects them. The constructor looks up each view by resource id under a root view and stores
 * it in the matching activity field. unbind clears those same fields and the saved activity
 * reference. The constructor must run once the layout is in place, and unbind works only once per
 * instance.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.util.MyGridView;

public class SearchBookActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is non-null from construction until unbind and null
   * afterwards, which is how a repeated unbind is detected.
   */
  private SearchBookActivity target;

  /**
   * Searches the activity's whole window, using its decor view as the root. Call it after the
   * activity's layout is set, or the required lookups fail.
   */
  @UiThread
  public SearchBookActivity_ViewBinding(SearchBookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any given root view, so the same field assignments also work for a view other
   * than the window.
   */
  @UiThread
  public SearchBookActivity_ViewBinding(SearchBookActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. If the id is
    // absent or the view has another type, an exception is thrown whose message includes the
    // quoted field description, so one bad view stops the whole binding.
    target.searchbooksImgSearch = Utils.findRequiredViewAsType(source, R.id.searchbooks_img_search, "field 'searchbooksImgSearch'", ImageView.class);
    target.search_edit = Utils.findRequiredViewAsType(source, R.id.activity_searchbook_et_search, "field 'search_edit'", EditText.class);
    target.TvSearch = Utils.findRequiredViewAsType(source, R.id.activity_searchbook_tv_search, "field 'TvSearch'", TextView.class);
    target.LinerSearch = Utils.findRequiredViewAsType(source, R.id.fragment_homepage_liner_search, "field 'LinerSearch'", LinearLayout.class);
    target.TvLibrary = Utils.findRequiredViewAsType(source, R.id.searchbook_tv_library, "field 'TvLibrary'", TextView.class);
    target.ImgLibraryOpen = Utils.findRequiredViewAsType(source, R.id.searchbook_img_library_open, "field 'ImgLibraryOpen'", ImageView.class);
    // Each of the four sections (library, want, reading, readed) binds a title text, an open icon,
    // a MyGridView and an enclosing layout, in that order.
    target.GvLibrary = Utils.findRequiredViewAsType(source, R.id.searchbooks_gv_library, "field 'GvLibrary'", MyGridView.class);
    target.LinerLibrary = Utils.findRequiredViewAsType(source, R.id.searchbooks_liner_library, "field 'LinerLibrary'", LinearLayout.class);
    target.TvWant = Utils.findRequiredViewAsType(source, R.id.searchbook_tv_want, "field 'TvWant'", TextView.class);
    target.ImgWantOpen = Utils.findRequiredViewAsType(source, R.id.searchbook_img_want_open, "field 'ImgWantOpen'", ImageView.class);
    target.GvWant = Utils.findRequiredViewAsType(source, R.id.searchbooks_gv_want, "field 'GvWant'", MyGridView.class);
    target.LinerWant = Utils.findRequiredViewAsType(source, R.id.searchbooks_liner_want, "field 'LinerWant'", LinearLayout.class);
    target.TvReading = Utils.findRequiredViewAsType(source, R.id.searchbook_tv_reading, "field 'TvReading'", TextView.class);
    target.ImgReadingOpen = Utils.findRequiredViewAsType(source, R.id.searchbook_img_reading_open, "field 'ImgReadingOpen'", ImageView.class);
    target.GvReading = Utils.findRequiredViewAsType(source, R.id.searchbooks_gv_reading, "field 'GvReading'", MyGridView.class);
    target.LinerReading = Utils.findRequiredViewAsType(source, R.id.searchbooks_liner_reading, "field 'LinerReading'", LinearLayout.class);
    target.TvReaded = Utils.findRequiredViewAsType(source, R.id.searchbook_tv_readed, "field 'TvReaded'", TextView.class);
    target.ImgReadedOpen = Utils.findRequiredViewAsType(source, R.id.searchbook_img_readed_open, "field 'ImgReadedOpen'", ImageView.class);
    target.GvReaded = Utils.findRequiredViewAsType(source, R.id.searchbooks_gv_readed, "field 'GvReaded'", MyGridView.class);
    target.LinerReaded = Utils.findRequiredViewAsType(source, R.id.searchbooks_liner_readed, "field 'LinerReaded'", LinearLayout.class);
    // Load-more frames and their texts are bound for the library, want and readed sections. The
    // field fra_readen receives the view with the frareaded id.
    target.fralibrary = Utils.findRequiredViewAsType(source, R.id.searchbook_fralibrary_loadmore, "field 'fralibrary'", FrameLayout.class);
    target.tvlibrary_loadmore = Utils.findRequiredViewAsType(source, R.id.searchbook_tvlibrary_loadmore, "field 'tvlibrary_loadmore'", TextView.class);
    target.frawant = Utils.findRequiredViewAsType(source, R.id.searchbook_frawant_loadmore, "field 'frawant'", FrameLayout.class);
    target.tvwant_loadmore = Utils.findRequiredViewAsType(source, R.id.searchbook_tvwant_loadmore, "field 'tvwant_loadmore'", TextView.class);
    target.fra_readen = Utils.findRequiredViewAsType(source, R.id.searchbook_frareaded_loadmore, "field 'fra_readen'", FrameLayout.class);
    target.tvreaded_loadmore = Utils.findRequiredViewAsType(source, R.id.searchbook_tvreaded_loadmore, "field 'tvreaded_loadmore'", TextView.class);
    target.RelaResult = Utils.findRequiredViewAsType(source, R.id.searchbook_reala_result, "field 'RelaResult'", RelativeLayout.class);
    target.liner_gvlib = Utils.findRequiredViewAsType(source, R.id.searchbook_liner_gvlib, "field 'liner_gvlib'", LinearLayout.class);
    target.liner_gvwant = Utils.findRequiredViewAsType(source, R.id.searchbook_liner_gvwant, "field 'liner_gvwant'", LinearLayout.class);
    target.liner_gvreading = Utils.findRequiredViewAsType(source, R.id.searchbook_liner_gvreading, "field 'liner_gvreading'", LinearLayout.class);
    target.liner_gvreaded = Utils.findRequiredViewAsType(source, R.id.searchbook_liner_gvreaded, "field 'liner_gvreaded'", LinearLayout.class);
  }

  /**
   * Because of CallSuper, a subclass that overrides unbind must call this version, or the fields
   * stay set and the repeat check is skipped.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchBookActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the saved reference first marks this binding as spent, while the local copy still
    // reaches the fields below.
    this.target = null;

    // Every field set in the constructor is nulled, so the activity stops holding its views after
    // unbind. Keep this list matched to the constructor when adding or removing a view.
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
