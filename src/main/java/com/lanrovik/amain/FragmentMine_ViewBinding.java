/*
 * Looks up the views of FragmentMine's layout inside a given root, stores them in the fragment's
 * fields, and gives each clickable view a debouncing click listener that forwards to
 * FragmentMine.onClick(View). The constructor does every lookup at once, so a layout missing any
 * listed id, or holding a view of another type, fails at bind time rather than later. The private
 * view fields keep exactly the views that got listeners, so unbind can detach them after the
 * fragment's fields are cleared. Each binding can be used once: a second unbind throws.
 */
package com.lanrovik.amain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.view.RoundImageView;

public class FragmentMine_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind nulls it first, and that null is how a repeated unbind is
   * detected.
   */
  private FragmentMine target;

  /**
   * Each field from here down holds the view that received a click listener, apart from the
   * fragment's own field, so unbind can still reach it after clearing the fragment; a new
   * clickable view needs a new field here.
   */
  private View viewLayoutMore;

  private View viewLayoutBorrowAll;

  private View viewLayoutUser;

  private View viewLayoutNewsfeed;

  private View viewLayoutRead;

  private View viewLayoutToAgree;

  private View viewLayoutToBorrowIn;

  private View viewLayoutToReturn;

  private View viewBtnAddBook;

  private View viewLayoutArticles;

  private View viewLayoutFeedback;

  private View viewTvEditClassify;

  private View viewTvWantRead;

  private View viewTvReading;

  private View viewTvHaveRead;

  private View viewBtnTopBack;

  private View viewBtnTopMore;

  private View viewBtnChat;

  private View viewBtnAdd;

  /**
   * This is the only constructor: every lookup is made relative to the passed root, so it must be
   * called after that view tree has been inflated, and on the UI thread.
   */
  @UiThread
  public FragmentMine_ViewBinding(final FragmentMine target, View source) {
    this.target = target;

    View view;
    // Fields declared as plain View, like this one, use findRequiredView with no cast; typed
    // fields go through findRequiredViewAsType, which also checks the view's class.
    target.viewTopMy = Utils.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    // The layout must hold a SwipeRefreshLayout, or a subclass of it, at this id, or binding fails
    // here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.viewScollView = Utils.findRequiredView(source, R.id.id_scrollview, "field 'viewScollView'");
    // One found view serves the field, the saved reference and the listener; it is assigned with
    // no cast because layoutMore is declared as a plain View, while later clickable views go
    // through castView to get their declared type.
    view = Utils.findRequiredView(source, R.id.layout_more, "field 'layoutMore' and method 'onClick'");
    target.layoutMore = view;
    viewLayoutMore = view;
    // DebouncingOnClickListener ignores clicks until a runnable it posts to the main thread turns
    // clicking back on, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here calls the same onClick, so the fragment must tell them apart,
        // for example by v.getId(); a new clickable view here needs a matching case there.
        target.onClick(v);
      }
    });
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    // RoundImageView is the app's own type; a plain ImageView at this id makes the lookup fail.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvBookbean = Utils.findRequiredViewAsType(source, R.id.tv_bookbean, "field 'tvBookbean'", TextView.class);
    target.tvBookbeanCount = Utils.findRequiredViewAsType(source, R.id.tv_bookbean_count, "field 'tvBookbeanCount'", TextView.class);
    target.tvLastActiveTime = Utils.findRequiredViewAsType(source, R.id.tv_last_active_time, "field 'tvLastActiveTime'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvOut = Utils.findRequiredViewAsType(source, R.id.tv_out, "field 'tvOut'", TextView.class);
    target.tvIn = Utils.findRequiredViewAsType(source, R.id.tv_in, "field 'tvIn'", TextView.class);
    // The description string names both the field and the handler, so an error for a missing id
    // says which binding needed it.
    view = Utils.findRequiredView(source, R.id.layout_borrow_all, "field 'layoutBorrowAll' and method 'onClick'");
    target.layoutBorrowAll = Utils.castView(view, R.id.layout_borrow_all, "field 'layoutBorrowAll'", RelativeLayout.class);
    viewLayoutBorrowAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvToAgreeCount = Utils.findRequiredViewAsType(source, R.id.tv_to_agree_count, "field 'tvToAgreeCount'", TextView.class);
    target.tvToBorrowInCount = Utils.findRequiredViewAsType(source, R.id.tv_to_borrow_in_count, "field 'tvToBorrowInCount'", TextView.class);
    target.tvToReturnCount = Utils.findRequiredViewAsType(source, R.id.tv_to_return_count, "field 'tvToReturnCount'", TextView.class);
    // layoutBorrowState gets no listener; only the views whose description mentions method
    // 'onClick' are made clickable.
    target.layoutBorrowState = Utils.findRequiredViewAsType(source, R.id.layout_borrow_state, "field 'layoutBorrowState'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_user, "field 'layoutUser' and method 'onClick'");
    target.layoutUser = Utils.castView(view, R.id.layout_user, "field 'layoutUser'", RelativeLayout.class);
    viewLayoutUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gvClassify = Utils.findRequiredViewAsType(source, R.id.gv_classify, "field 'gvClassify'", GridView.class);
    // Clickable layouts are cast to RelativeLayout, so switching one of them to another layout
    // class in the XML fails here, and the error names the field.
    view = Utils.findRequiredView(source, R.id.layout_newsfeed, "field 'layoutNewsfeed' and method 'onClick'");
    target.layoutNewsfeed = Utils.castView(view, R.id.layout_newsfeed, "field 'layoutNewsfeed'", RelativeLayout.class);
    viewLayoutNewsfeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_read, "field 'layoutRead' and method 'onClick'");
    target.layoutRead = Utils.castView(view, R.id.layout_read, "field 'layoutRead'", RelativeLayout.class);
    viewLayoutRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_to_agree, "field 'layoutToAgree' and method 'onClick'");
    target.layoutToAgree = Utils.castView(view, R.id.layout_to_agree, "field 'layoutToAgree'", RelativeLayout.class);
    viewLayoutToAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_to_borrow_in, "field 'layoutToBorrowIn' and method 'onClick'");
    target.layoutToBorrowIn = Utils.castView(view, R.id.layout_to_borrow_in, "field 'layoutToBorrowIn'", RelativeLayout.class);
    viewLayoutToBorrowIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_to_return, "field 'layoutToReturn' and method 'onClick'");
    target.layoutToReturn = Utils.castView(view, R.id.layout_to_return, "field 'layoutToReturn'", RelativeLayout.class);
    viewLayoutToReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_book, "field 'btnAddBook' and method 'onClick'");
    target.btnAddBook = Utils.castView(view, R.id.btn_add_book, "field 'btnAddBook'", Button.class);
    viewBtnAddBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_articles, "field 'layoutArticles' and method 'onClick'");
    target.layoutArticles = Utils.castView(view, R.id.layout_articles, "field 'layoutArticles'", RelativeLayout.class);
    viewLayoutArticles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvNewsFeed = Utils.findRequiredViewAsType(source, R.id.tv_newsfeed, "field 'tvNewsFeed'", TextView.class);
    target.tvEssay = Utils.findRequiredViewAsType(source, R.id.tv_essay, "field 'tvEssay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_feedback, "field 'layoutFeedback' and method 'onClick'");
    target.layoutFeedback = Utils.castView(view, R.id.layout_feedback, "field 'layoutFeedback'", RelativeLayout.class);
    viewLayoutFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutFriendNewsFeed = Utils.findRequiredViewAsType(source, R.id.layout_friends_newsfeed, "field 'layoutFriendNewsFeed'", LinearLayout.class);
    target.layoutBookbean = Utils.findRequiredViewAsType(source, R.id.layout_bookbean, "field 'layoutBookbean'", LinearLayout.class);
    target.layoutActive = Utils.findRequiredViewAsType(source, R.id.layout_active, "field 'layoutActive'", LinearLayout.class);
    target.idUser = Utils.findRequiredViewAsType(source, R.id.id_user, "field 'idUser'", LinearLayout.class);
    // idStroke is kept as a plain View, so any view type at this id is accepted.
    target.idStroke = Utils.findRequiredView(source, R.id.id_stroke, "field 'idStroke'");
    target.idBorrow = Utils.findRequiredViewAsType(source, R.id.id_borrow, "field 'idBorrow'", TextView.class);
    target.idBorrowIcon = Utils.findRequiredViewAsType(source, R.id.id_borrow_icon, "field 'idBorrowIcon'", ImageView.class);
    target.idToAgree = Utils.findRequiredViewAsType(source, R.id.id_to_agree, "field 'idToAgree'", TextView.class);
    target.idToBorrowIn = Utils.findRequiredViewAsType(source, R.id.id_to_borrow_in, "field 'idToBorrowIn'", TextView.class);
    target.idToReturn = Utils.findRequiredViewAsType(source, R.id.id_to_return, "field 'idToReturn'", TextView.class);
    target.layoutReadState = Utils.findRequiredViewAsType(source, R.id.layout_read_state, "field 'layoutReadState'", LinearLayout.class);
    target.layoutBooks = Utils.findRequiredViewAsType(source, R.id.layout_books, "field 'layoutBooks'", LinearLayout.class);
    target.myBook = Utils.findRequiredViewAsType(source, R.id.my_book, "field 'myBook'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_classify, "field 'tvEditClassify' and method 'onClick'");
    target.tvEditClassify = Utils.castView(view, R.id.tv_edit_classify, "field 'tvEditClassify'", TextView.class);
    viewTvEditClassify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field tvWantRead is bound to the id tv_to_read; renaming either the field or the layout
    // id means updating this line to match.
    view = Utils.findRequiredView(source, R.id.tv_to_read, "field 'tvWantRead' and method 'onClick'");
    target.tvWantRead = Utils.castView(view, R.id.tv_to_read, "field 'tvWantRead'", TextView.class);
    viewTvWantRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound the same way as tvWantRead: the field, the saved view and the listener all refer to
    // the one view, looked up once.
    view = Utils.findRequiredView(source, R.id.tv_reading, "field 'tvReading' and method 'onClick'");
    target.tvReading = Utils.castView(view, R.id.tv_reading, "field 'tvReading'", TextView.class);
    viewTvReading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_have_read, "field 'tvHaveRead' and method 'onClick'");
    target.tvHaveRead = Utils.castView(view, R.id.tv_have_read, "field 'tvHaveRead'", TextView.class);
    viewTvHaveRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_back, "field 'btnTopBack' and method 'onClick'");
    // btnTopBack is cast to ImageView, so the layout may use an ImageView or any subclass,
    // ImageButton included, at this id.
    target.btnTopBack = Utils.castView(view, R.id.btn_top_back, "field 'btnTopBack'", ImageView.class);
    viewBtnTopBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_top_more, "field 'btnTopMore' and method 'onClick'");
    // Here an ImageButton is required, a narrower type than the ImageView accepted for btnTopBack.
    target.btnTopMore = Utils.castView(view, R.id.btn_top_more, "field 'btnTopMore'", ImageButton.class);
    viewBtnTopMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutTitleBar = Utils.findRequiredViewAsType(source, R.id.layout_title_bar, "field 'layoutTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_chat, "field 'btnChat' and method 'onClick'");
    target.btnChat = Utils.castView(view, R.id.btn_chat, "field 'btnChat'", Button.class);
    viewBtnChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btnAdd and btnAddBook are separate ids, and each gets its own saved view and listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last lookup. If any earlier lookup throws, no binding object is returned, and
    // the fields and listeners already set on the fragment stay in place with nothing to unbind
    // them.
    target.layoutBottomAction = Utils.findRequiredViewAsType(source, R.id.layout_bottom_action, "field 'layoutBottomAction'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled before the fragment's views are cleared.
    FragmentMine target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is reset here so the fragment drops its references to the
    // old view tree; a field added to the constructor needs a matching line here.
    target.viewTopMy = null;
    target.swipeRefreshLayout = null;
    target.viewScollView = null;
    target.layoutMore = null;
    target.tvTopTitle = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvBookbean = null;
    target.tvBookbeanCount = null;
    target.tvLastActiveTime = null;
    target.tvDescription = null;
    target.tvOut = null;
    target.tvIn = null;
    target.layoutBorrowAll = null;
    target.tvToAgreeCount = null;
    target.tvToBorrowInCount = null;
    target.tvToReturnCount = null;
    target.layoutBorrowState = null;
    target.layoutUser = null;
    target.gvClassify = null;
    target.layoutNewsfeed = null;
    target.layoutRead = null;
    target.layoutToAgree = null;
    target.layoutToBorrowIn = null;
    target.layoutToReturn = null;
    target.btnAddBook = null;
    target.layoutArticles = null;
    target.tvNewsFeed = null;
    target.tvEssay = null;
    target.layoutFeedback = null;
    target.layoutFriendNewsFeed = null;
    target.layoutBookbean = null;
    target.layoutActive = null;
    target.idUser = null;
    target.idStroke = null;
    target.idBorrow = null;
    target.idBorrowIcon = null;
    target.idToAgree = null;
    target.idToBorrowIn = null;
    target.idToReturn = null;
    target.layoutReadState = null;
    target.layoutBooks = null;
    target.myBook = null;
    target.tvEditClassify = null;
    target.tvWantRead = null;
    target.tvReading = null;
    target.tvHaveRead = null;
    target.btnTopBack = null;
    target.btnTopMore = null;
    target.layoutTitleBar = null;
    target.btnChat = null;
    target.btnAdd = null;
    target.layoutBottomAction = null;

    // Listeners are removed through the saved views because the fragment's fields were nulled
    // above; removing each one also drops that view's reference to the fragment, held by the
    // anonymous listener.
    viewLayoutMore.setOnClickListener(null);
    viewLayoutMore = null;
    viewLayoutBorrowAll.setOnClickListener(null);
    viewLayoutBorrowAll = null;
    viewLayoutUser.setOnClickListener(null);
    viewLayoutUser = null;
    viewLayoutNewsfeed.setOnClickListener(null);
    viewLayoutNewsfeed = null;
    viewLayoutRead.setOnClickListener(null);
    viewLayoutRead = null;
    viewLayoutToAgree.setOnClickListener(null);
    viewLayoutToAgree = null;
    viewLayoutToBorrowIn.setOnClickListener(null);
    viewLayoutToBorrowIn = null;
    viewLayoutToReturn.setOnClickListener(null);
    viewLayoutToReturn = null;
    viewBtnAddBook.setOnClickListener(null);
    viewBtnAddBook = null;
    viewLayoutArticles.setOnClickListener(null);
    viewLayoutArticles = null;
    viewLayoutFeedback.setOnClickListener(null);
    viewLayoutFeedback = null;
    viewTvEditClassify.setOnClickListener(null);
    viewTvEditClassify = null;
    viewTvWantRead.setOnClickListener(null);
    viewTvWantRead = null;
    viewTvReading.setOnClickListener(null);
    viewTvReading = null;
    viewTvHaveRead.setOnClickListener(null);
    viewTvHaveRead = null;
    viewBtnTopBack.setOnClickListener(null);
    viewBtnTopBack = null;
    viewBtnTopMore.setOnClickListener(null);
    viewBtnTopMore = null;
    viewBtnChat.setOnClickListener(null);
    viewBtnChat = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
