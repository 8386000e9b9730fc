/*
 * Connects each view field of a BookActivity to the widget with the matching id inside a view
 * tree, and later detaches them again. The one-argument constructor searches the activity's window
 * decor view, while the two-argument one searches any root it is given. Binding must happen before
 * unbind, and unbind can run only once, because it drops the stored target first and fails on a
 * second call.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.listview.MyListView;
import com.lanrovik.view.view.MyScrollView;

public class BookActivity_ViewBinding implements Unbinder {
  /**
   * Set while the fields are bound and null after unbind, which is how a repeated unbind is
   * detected.
   */
  private BookActivity target;

  @UiThread
  public BookActivity_ViewBinding(BookActivity target) {
    // Uses the whole window decor view as the search root, so the activity's content view must
    // already be set when this runs, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookActivity_ViewBinding(BookActivity target, View source) {
    // Kept so that unbind can later reach the same activity and clear the fields it filled here.
    this.target = target;

    // Each required lookup throws if the id is absent under source or if the view found is not of
    // the given class. The quoted field text goes into that error message, so a layout that drops
    // or retypes a view fails at bind time instead of leaving a null field.
    target.imgTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'imgTopBack'", ImageButton.class);
    target.imgTopMore = Utils.findRequiredViewAsType(source, R.id.btn_top_more, "field 'imgTopMore'", ImageButton.class);
    // Looked up without a class check, so the field stays a plain View and any widget carrying
    // this id is accepted.
    target.Topview = Utils.findRequiredView(source, R.id.activity_book_topview, "field 'Topview'");
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.bookImage = Utils.findRequiredViewAsType(source, R.id.book_image, "field 'bookImage'", ImageView.class);
    target.TvHavedcount = Utils.findRequiredViewAsType(source, R.id.activity_book_tv_havedcount, "field 'TvHavedcount'", TextView.class);
    target.ImgLinerhave = Utils.findRequiredViewAsType(source, R.id.activity_book_img_linerhave, "field 'ImgLinerhave'", ImageView.class);
    target.Linerhave = Utils.findRequiredViewAsType(source, R.id.book_activity_linerhave, "field 'Linerhave'", RelativeLayout.class);
    target.RelaTop = Utils.findRequiredViewAsType(source, R.id.activity_book_rela_top, "field 'RelaTop'", RelativeLayout.class);
    target.imgTodouban = Utils.findRequiredViewAsType(source, R.id.btn_book_todouban, "field 'imgTodouban'", ImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    target.RatingDouban = Utils.findRequiredViewAsType(source, R.id.activity_book_rating_douban, "field 'RatingDouban'", RatingBar.class);
    target.tvBookRating = Utils.findRequiredViewAsType(source, R.id.tv_book_rating, "field 'tvBookRating'", TextView.class);
    target.tvBookAuthor = Utils.findRequiredViewAsType(source, R.id.tv_book_author, "field 'tvBookAuthor'", TextView.class);
    target.tvBookPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvBookPrice'", TextView.class);
    target.linerBookinfo = Utils.findRequiredViewAsType(source, R.id.book_activity_bookinfo, "field 'linerBookinfo'", LinearLayout.class);
    target.btnWangread = Utils.findRequiredViewAsType(source, R.id.activity_book_wangread, "field 'btnWangread'", TextView.class);
    target.btnReading = Utils.findRequiredViewAsType(source, R.id.activity_book_reading, "field 'btnReading'", Button.class);
    target.btnReaded = Utils.findRequiredViewAsType(source, R.id.activity_book_readed, "field 'btnReaded'", Button.class);
    target.imgbookOwnerPhoto = Utils.findRequiredViewAsType(source, R.id.book_owner_photo, "field 'imgbookOwnerPhoto'", ImageView.class);
    target.tvbookUserName = Utils.findRequiredViewAsType(source, R.id.book_user_name, "field 'tvbookUserName'", TextView.class);
    target.tvBookAddress = Utils.findRequiredViewAsType(source, R.id.tv_book_address, "field 'tvBookAddress'", TextView.class);
    target.tvBookDistance = Utils.findRequiredViewAsType(source, R.id.tv_book_distance, "field 'tvBookDistance'", TextView.class);
    target.Userlocation = Utils.findRequiredViewAsType(source, R.id.book_activity_userlocation, "field 'Userlocation'", RelativeLayout.class);
    target.tvReadState = Utils.findRequiredViewAsType(source, R.id.tv_read_state, "field 'tvReadState'", TextView.class);
    target.BtnBorrow = Utils.findRequiredViewAsType(source, R.id.book_activity_btn_borrow, "field 'BtnBorrow'", Button.class);
    target.relaUser = Utils.findRequiredViewAsType(source, R.id.book_activity_user, "field 'relaUser'", RelativeLayout.class);
    target.relativeBookUserComment = Utils.findRequiredViewAsType(source, R.id.relative_book_user_comment, "field 'relativeBookUserComment'", LinearLayout.class);
    target.layoutSummary = Utils.findRequiredViewAsType(source, R.id.activity_book_liner_show_summary, "field 'layoutSummary'", LinearLayout.class);
    target.tvBookSummary = Utils.findRequiredViewAsType(source, R.id.tv_book_summary, "field 'tvBookSummary'", TextView.class);
    target.TvMoreintroduce = Utils.findRequiredViewAsType(source, R.id.book_activity_tv_moreintroduce, "field 'TvMoreintroduce'", TextView.class);
    target.btnBookShowCatalog = Utils.findRequiredViewAsType(source, R.id.btn_book_show_catalog, "field 'btnBookShowCatalog'", ImageView.class);
    target.LinerShowCatlog = Utils.findRequiredViewAsType(source, R.id.activity_book_liner_show_catlog, "field 'LinerShowCatlog'", LinearLayout.class);
    // The cast succeeds only if the layout uses this list class, or a subclass of it, for the
    // given id.
    target.ListviewTalk = Utils.findRequiredViewAsType(source, R.id.book_activity_listview_talk, "field 'ListviewTalk'", MyListView.class);
    target.TvMoretalk = Utils.findRequiredViewAsType(source, R.id.book_activity_tv_moretalk, "field 'TvMoretalk'", TextView.class);
    target.liner_morebookinfo = Utils.findRequiredViewAsType(source, R.id.avtivity_book_liner_bookinfo, "field 'liner_morebookinfo'", LinearLayout.class);
    target.rela_bookinfo = Utils.findRequiredViewAsType(source, R.id.activity_book_rela_bookinfo, "field 'rela_bookinfo'", RelativeLayout.class);
    target.liner_walkbook = Utils.findRequiredViewAsType(source, R.id.layout_walkbook, "field 'liner_walkbook'", LinearLayout.class);
    // Like the top view, this is kept as a plain View with no type check.
    target.walkline = Utils.findRequiredView(source, R.id.activity_book_walkline, "field 'walkline'");
    target.img_walkbookmore = Utils.findRequiredViewAsType(source, R.id.activity_book_imgmore, "field 'img_walkbookmore'", ImageView.class);
    // The scroll container must be the app's own scroll view class, or the cast check throws.
    target.scroll = Utils.findRequiredViewAsType(source, R.id.activity_book_scroll, "field 'scroll'", MyScrollView.class);
    target.rela_topbar2 = Utils.findRequiredViewAsType(source, R.id.top_bar2, "field 'rela_topbar2'", RelativeLayout.class);
    target.img_twocode = Utils.findRequiredViewAsType(source, R.id.bookactivity_img_qrcode, "field 'img_twocode'", ImageView.class);
    // The borrow-info block is also bound untyped, so the activity can only use View methods on
    // it.
    target.layoutBorrowInfo = Utils.findRequiredView(source, R.id.layout_borrow_info, "field 'layoutBorrowInfo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields still be reached after the instance field is reset just below.
    BookActivity target = this.target;
    // A second call finds the target already null and throws, instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binder no longer holds the activity.
    this.target = null;

    // Nulling every bound field drops the references to the views; any activity code that reads
    // these fields after unbind gets null.
    target.imgTopBack = null;
    target.imgTopMore = null;
    target.Topview = null;
    target.topBar = null;
    target.bookImage = null;
    target.TvHavedcount = null;
    target.ImgLinerhave = null;
    target.Linerhave = null;
    target.RelaTop = null;
    target.imgTodouban = null;
    target.tvBookName = null;
    target.RatingDouban = null;
    target.tvBookRating = null;
    target.tvBookAuthor = null;
    target.tvBookPrice = null;
    target.linerBookinfo = null;
    target.btnWangread = null;
    target.btnReading = null;
    target.btnReaded = null;
    target.imgbookOwnerPhoto = null;
    target.tvbookUserName = null;
    target.tvBookAddress = null;
    target.tvBookDistance = null;
    target.Userlocation = null;
    target.tvReadState = null;
    target.BtnBorrow = null;
    target.relaUser = null;
    target.relativeBookUserComment = null;
    target.layoutSummary = null;
    target.tvBookSummary = null;
    target.TvMoreintroduce = null;
    target.btnBookShowCatalog = null;
    target.LinerShowCatlog = null;
    target.ListviewTalk = null;
    target.TvMoretalk = null;
    target.liner_morebookinfo = null;
    target.rela_bookinfo = null;
    target.liner_walkbook = null;
    target.walkline = null;
    target.img_walkbookmore = null;
    target.scroll = null;
    target.rela_topbar2 = null;
    target.img_twocode = null;
    target.layoutBorrowInfo = null;
  }
}
