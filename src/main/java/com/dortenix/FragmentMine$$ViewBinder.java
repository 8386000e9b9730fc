/*
 * Wires the inflated layout of FragmentMine to its fields and its click handling, for ButterKnife
 * to call when the fragment binds its root view. bind looks up each id in source through the
 * finder and casts it to the field's declared type when that type is narrower than View. It stores
 * the view on target and, for the clickable ids, attaches a listener that forwards to
 * target.onClick, which then dispatches on the view id. unbind clears the same fields to null, and
 * FragmentMine's message handler treats a null swipeRefreshLayout as the sign that its views are
 * gone.
 */
package com.dortenix;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanrovik.R;

/**
 * Generic over T, so a subclass of FragmentMine can reuse the same binder; each field it writes is
 * assigned directly, so those fields must stay visible to this package and cannot become private.
 */
public class FragmentMine$$ViewBinder<T extends FragmentMine> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because each anonymous listener below captures it; source is the root view
   * handed to ButterKnife.bind, and finder knows how to search it. Lookups run top to bottom, so
   * the first missing or mistyped id stops binding and leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description string when the id is
    // absent from the layout, so a removed view shows up at bind time rather than as a null field
    // later; viewTopMy is declared as View, so no cast follows.
    view = finder.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    target.viewTopMy = view;
    view = finder.findRequiredView(source, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'");
    // castView converts the found View to the field's declared type, SwipeRefreshLayout here; if
    // the layout puts a view of another class at this id, binding fails here with the same
    // description in the message.
    target.swipeRefreshLayout = finder.castView(view, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.id_scrollview, "field 'viewScollView'");
    target.viewScollView = view;
    // The description names both the field and onClick because this one lookup serves both
    // bindings, so a missing view reports both uses at once.
    view = finder.findRequiredView(source, R.id.layout_more, "field 'layoutMore' and method 'onClick'");
    target.layoutMore = view;
    // The listener goes on view before the next lookup reassigns view; moving a later
    // findRequiredView above this call would attach the listener to the wrong view.
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on a posted main-thread pass, so two quick taps on any bound views, before that pass runs,
    // yield a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener forwards the clicked view itself, so FragmentMine.onClick must tell the
        // views apart by getId rather than by which listener fired.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tvTopTitle'");
    target.tvTopTitle = finder.castView(view, R.id.tv_top_title, "field 'tvTopTitle'");
    view = finder.findRequiredView(source, R.id.btn_top_add, "field 'btnTopAdd' and method 'onClick'");
    target.btnTopAdd = finder.castView(view, R.id.btn_top_add, "field 'btnTopAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_bookbean, "field 'tvBookbean'");
    target.tvBookbean = finder.castView(view, R.id.tv_bookbean, "field 'tvBookbean'");
    view = finder.findRequiredView(source, R.id.tv_bookbean_count, "field 'tvBookbeanCount'");
    target.tvBookbeanCount = finder.castView(view, R.id.tv_bookbean_count, "field 'tvBookbeanCount'");
    view = finder.findRequiredView(source, R.id.tv_last_active_time, "field 'tvLastActiveTime'");
    target.tvLastActiveTime = finder.castView(view, R.id.tv_last_active_time, "field 'tvLastActiveTime'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.tv_out, "field 'tvOut'");
    target.tvOut = finder.castView(view, R.id.tv_out, "field 'tvOut'");
    view = finder.findRequiredView(source, R.id.tv_in, "field 'tvIn'");
    target.tvIn = finder.castView(view, R.id.tv_in, "field 'tvIn'");
    // layoutBorrowAll behaves differently for the profile owner and for other users, but that
    // choice is made in onClick; the binder wires it identically in both cases.
    view = finder.findRequiredView(source, R.id.layout_borrow_all, "field 'layoutBorrowAll' and method 'onClick'");
    target.layoutBorrowAll = finder.castView(view, R.id.layout_borrow_all, "field 'layoutBorrowAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_to_agree_count, "field 'tvToAgreeCount'");
    target.tvToAgreeCount = finder.castView(view, R.id.tv_to_agree_count, "field 'tvToAgreeCount'");
    view = finder.findRequiredView(source, R.id.tv_to_borrow_in_count, "field 'tvToBorrowInCount'");
    target.tvToBorrowInCount = finder.castView(view, R.id.tv_to_borrow_in_count, "field 'tvToBorrowInCount'");
    view = finder.findRequiredView(source, R.id.tv_to_return_count, "field 'tvToReturnCount'");
    target.tvToReturnCount = finder.castView(view, R.id.tv_to_return_count, "field 'tvToReturnCount'");
    view = finder.findRequiredView(source, R.id.layout_borrow_state, "field 'layoutBorrowState'");
    target.layoutBorrowState = finder.castView(view, R.id.layout_borrow_state, "field 'layoutBorrowState'");
    view = finder.findRequiredView(source, R.id.layout_user, "field 'layoutUser' and method 'onClick'");
    target.layoutUser = finder.castView(view, R.id.layout_user, "field 'layoutUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gv_classify, "field 'gvClassify'");
    target.gvClassify = finder.castView(view, R.id.gv_classify, "field 'gvClassify'");
    view = finder.findRequiredView(source, R.id.layout_newsfeed, "field 'layoutNewsfeed' and method 'onClick'");
    target.layoutNewsfeed = finder.castView(view, R.id.layout_newsfeed, "field 'layoutNewsfeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_to_agree, "field 'layoutToAgree' and method 'onClick'");
    target.layoutToAgree = finder.castView(view, R.id.layout_to_agree, "field 'layoutToAgree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_to_borrow_in, "field 'layoutToBorrowIn' and method 'onClick'");
    target.layoutToBorrowIn = finder.castView(view, R.id.layout_to_borrow_in, "field 'layoutToBorrowIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_to_return, "field 'layoutToReturn' and method 'onClick'");
    target.layoutToReturn = finder.castView(view, R.id.layout_to_return, "field 'layoutToReturn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_book, "field 'btnAddBook' and method 'onClick'");
    target.btnAddBook = finder.castView(view, R.id.btn_add_book, "field 'btnAddBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_articles, "field 'layoutArticles' and method 'onClick'");
    target.layoutArticles = finder.castView(view, R.id.layout_articles, "field 'layoutArticles'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_newsfeed, "field 'tvNewsFeed'");
    target.tvNewsFeed = finder.castView(view, R.id.tv_newsfeed, "field 'tvNewsFeed'");
    view = finder.findRequiredView(source, R.id.tv_essay, "field 'tvEssay'");
    target.tvEssay = finder.castView(view, R.id.tv_essay, "field 'tvEssay'");
    view = finder.findRequiredView(source, R.id.layout_feedback, "field 'layoutFeedback' and method 'onClick'");
    target.layoutFeedback = finder.castView(view, R.id.layout_feedback, "field 'layoutFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layoutFriendNewsFeed, layoutBookbean and layoutActive are bound without a listener;
    // FragmentMine only changes their visibility.
    view = finder.findRequiredView(source, R.id.layout_friends_newsfeed, "field 'layoutFriendNewsFeed'");
    target.layoutFriendNewsFeed = finder.castView(view, R.id.layout_friends_newsfeed, "field 'layoutFriendNewsFeed'");
    view = finder.findRequiredView(source, R.id.layout_bookbean, "field 'layoutBookbean'");
    target.layoutBookbean = finder.castView(view, R.id.layout_bookbean, "field 'layoutBookbean'");
    view = finder.findRequiredView(source, R.id.layout_active, "field 'layoutActive'");
    target.layoutActive = finder.castView(view, R.id.layout_active, "field 'layoutActive'");
    view = finder.findRequiredView(source, R.id.id_user, "field 'idUser'");
    target.idUser = finder.castView(view, R.id.id_user, "field 'idUser'");
    view = finder.findRequiredView(source, R.id.id_stroke, "field 'idStroke'");
    // idStroke, like viewTopMy, viewScollView and layoutMore, is declared as plain View, so it is
    // stored without castView.
    target.idStroke = view;
    view = finder.findRequiredView(source, R.id.id_borrow, "field 'idBorrow'");
    target.idBorrow = finder.castView(view, R.id.id_borrow, "field 'idBorrow'");
    view = finder.findRequiredView(source, R.id.id_borrow_icon, "field 'idBorrowIcon'");
    target.idBorrowIcon = finder.castView(view, R.id.id_borrow_icon, "field 'idBorrowIcon'");
    view = finder.findRequiredView(source, R.id.id_to_agree, "field 'idToAgree'");
    target.idToAgree = finder.castView(view, R.id.id_to_agree, "field 'idToAgree'");
    view = finder.findRequiredView(source, R.id.id_to_borrow_in, "field 'idToBorrowIn'");
    target.idToBorrowIn = finder.castView(view, R.id.id_to_borrow_in, "field 'idToBorrowIn'");
    view = finder.findRequiredView(source, R.id.id_to_return, "field 'idToReturn'");
    target.idToReturn = finder.castView(view, R.id.id_to_return, "field 'idToReturn'");
    view = finder.findRequiredView(source, R.id.layout_read_state, "field 'layoutReadState'");
    target.layoutReadState = finder.castView(view, R.id.layout_read_state, "field 'layoutReadState'");
    view = finder.findRequiredView(source, R.id.layout_books, "field 'layoutBooks'");
    target.layoutBooks = finder.castView(view, R.id.layout_books, "field 'layoutBooks'");
    view = finder.findRequiredView(source, R.id.my_book, "field 'myBook'");
    target.myBook = finder.castView(view, R.id.my_book, "field 'myBook'");
    view = finder.findRequiredView(source, R.id.tv_edit_classify, "field 'tvEditClassify' and method 'onClick'");
    target.tvEditClassify = finder.castView(view, R.id.tv_edit_classify, "field 'tvEditClassify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id tv_to_read feeds the field tvWantRead; the description uses the field name, so an
    // error here cites tvWantRead even though the layout id differs.
    view = finder.findRequiredView(source, R.id.tv_to_read, "field 'tvWantRead' and method 'onClick'");
    target.tvWantRead = finder.castView(view, R.id.tv_to_read, "field 'tvWantRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reading, "field 'tvReading' and method 'onClick'");
    target.tvReading = finder.castView(view, R.id.tv_reading, "field 'tvReading'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_have_read, "field 'tvHaveRead' and method 'onClick'");
    target.tvHaveRead = finder.castView(view, R.id.tv_have_read, "field 'tvHaveRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnTopBack is declared as an ImageView yet still takes a click listener, since any View
    // subclass accepts one.
    view = finder.findRequiredView(source, R.id.btn_top_back, "field 'btnTopBack' and method 'onClick'");
    target.btnTopBack = finder.castView(view, R.id.btn_top_back, "field 'btnTopBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_top_more, "field 'btnTopMore' and method 'onClick'");
    target.btnTopMore = finder.castView(view, R.id.btn_top_more, "field 'btnTopMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_title_bar, "field 'layoutTitleBar'");
    target.layoutTitleBar = finder.castView(view, R.id.layout_title_bar, "field 'layoutTitleBar'");
    view = finder.findRequiredView(source, R.id.btn_chat, "field 'btnChat' and method 'onClick'");
    target.btnChat = finder.castView(view, R.id.btn_chat, "field 'btnChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
    target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_bottom_action, "field 'layoutBottomAction'");
    // The last lookup: once it returns, every @Bind field of the fragment is set, and only from
    // then on may FragmentMine's lifecycle code read them.
    target.layoutBottomAction = finder.castView(view, R.id.layout_bottom_action, "field 'layoutBottomAction'");
  }

  /**
   * Nulls the same fields bind set, in the same order, which drops the fragment's references to
   * the destroyed views; the click listeners are not detached from the view objects themselves.
   */
  @Override public void unbind(T target) {
    target.viewTopMy = null;
    // From here on swipeRefreshLayout is null, which is what FragmentMine's handler checks before
    // touching any view, so a network reply that lands after unbind is dropped instead of writing
    // to released fields.
    target.swipeRefreshLayout = null;
    target.viewScollView = null;
    target.layoutMore = null;
    target.tvTopTitle = null;
    target.btnTopAdd = null;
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
    // Any field added to bind must also be cleared here, or the fragment keeps holding the old
    // view after onDestroyView.
    target.layoutBottomAction = null;
  }
}
