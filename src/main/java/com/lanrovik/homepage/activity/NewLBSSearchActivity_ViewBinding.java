/*
 * Connects NewLBSSearchActivity's view fields to the views in its layout and sends clicks on
 * eleven of them to the activity's single onClick method. The constructor looks up each required
 * view by resource id, casts it to the field's declared type where needed, and attaches a
 * DebouncingOnClickListener to each clickable one. It also keeps its own reference to every
 * clickable view so that unbind can detach those listeners later. unbind clears every bound field
 * on the activity and then removes the listeners; a second call throws.
 */
package com.lanrovik.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.lanrovik.R;
import com.lanrovik.view.layout.FlowLayout;

public class NewLBSSearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private NewLBSSearchActivity target;

  /**
   * These private references are kept only for the clickable views. unbind removes their click
   * listeners through them because the activity's own fields are already null by then.
   */
  private View viewLayoutTopUser;

  private View viewBtnBackTitlebar;

  private View viewBtnSearch;

  private View viewEtSearch;

  private View viewMapView;

  private View viewBtnLocate;

  private View viewBtnClear;

  private View viewLayoutPreSearch;

  private View viewLayoutAvatar;

  private View viewIvList;

  private View viewIvMap;

  /**
   * Uses the window's decor view as the search root, so every lookup covers the whole window. It
   * must run after the activity's content view is set; otherwise the required lookups find nothing
   * and throw.
   */
  @UiThread
  public NewLBSSearchActivity_ViewBinding(NewLBSSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewLBSSearchActivity_ViewBinding(final NewLBSSearchActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error for a missing view says
    // which binding needed it.
    view = Utils.findRequiredView(source, R.id.layout_top_user, "field 'layoutTopUser' and method 'onClick'");
    target.layoutTopUser = view;
    viewLayoutTopUser = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a fast double tap reaches onClick once. All clickable views share
    // target.onClick, which has to tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // viewTopMy and layoutMapBtn are bound as plain View, so no cast is made and any view class in
    // the layout is accepted.
    target.viewTopMy = Utils.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    view = Utils.findRequiredView(source, R.id.btn_back_titlebar, "field 'btnBackTitlebar' and method 'onClick'");
    target.btnBackTitlebar = Utils.castView(view, R.id.btn_back_titlebar, "field 'btnBackTitlebar'", ImageButton.class);
    viewBtnBackTitlebar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", TextView.class);
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutRight = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'layoutRight'", LinearLayout.class);
    target.tvTitleTitlebar = Utils.findRequiredViewAsType(source, R.id.tv_title_titlebar, "field 'tvTitleTitlebar'", TextView.class);
    // The search EditText also gets a click listener, so tapping the field reaches onClick as well
    // as focusing it.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClick'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
    viewEtSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutTopSearch = Utils.findRequiredViewAsType(source, R.id.layout_top_search, "field 'layoutTopSearch'", LinearLayout.class);
    target.layoutCenter = Utils.findRequiredViewAsType(source, R.id.layout_center, "field 'layoutCenter'", LinearLayout.class);
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.my_title_bar, "field 'myTitleBar'", RelativeLayout.class);
    // The layout must hold a Baidu TextureMapView under this id, or castView throws. Clicks on the
    // map go to the same onClick.
    view = Utils.findRequiredView(source, R.id.mapview, "field 'mMapView' and method 'onClick'");
    target.mMapView = Utils.castView(view, R.id.mapview, "field 'mMapView'", TextureMapView.class);
    viewMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutMapBtn = Utils.findRequiredView(source, R.id.layout_map_btn, "field 'layoutMapBtn'");
    view = Utils.findRequiredView(source, R.id.btn_locate, "field 'btnLocate' and method 'onClick'");
    target.btnLocate = Utils.castView(view, R.id.btn_locate, "field 'btnLocate'", ImageView.class);
    viewBtnLocate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutMap = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'layoutMap'", RelativeLayout.class);
    target.lvBook = Utils.findRequiredViewAsType(source, R.id.lv_book, "field 'lvBook'", ListView.class);
    target.layoutList = Utils.findRequiredViewAsType(source, R.id.layout_list, "field 'layoutList'", RelativeLayout.class);
    target.ivHistory = Utils.findRequiredViewAsType(source, R.id.iv_history, "field 'ivHistory'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onClick'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageButton.class);
    viewBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flHistory = Utils.findRequiredViewAsType(source, R.id.fl_history, "field 'flHistory'", FlowLayout.class);
    target.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'ivHot'", ImageView.class);
    target.textVie1w = Utils.findRequiredViewAsType(source, R.id.textVie1w, "field 'textVie1w'", TextView.class);
    target.flHot = Utils.findRequiredViewAsType(source, R.id.fl_hot, "field 'flHot'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_pre_search, "field 'layoutPreSearch' and method 'onClick'");
    target.layoutPreSearch = Utils.castView(view, R.id.layout_pre_search, "field 'layoutPreSearch'", RelativeLayout.class);
    viewLayoutPreSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityNewLbssearch = Utils.findRequiredViewAsType(source, R.id.activity_new_lbssearch, "field 'activityNewLbssearch'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_avatar, "field 'layoutAvatar' and method 'onClick'");
    target.layoutAvatar = Utils.castView(view, R.id.layout_avatar, "field 'layoutAvatar'", LinearLayout.class);
    viewLayoutAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvBookCount = Utils.findRequiredViewAsType(source, R.id.tv_book_count, "field 'tvBookCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_list, "field 'ivList' and method 'onClick'");
    target.ivList = Utils.castView(view, R.id.iv_list, "field 'ivList'", ImageView.class);
    viewIvList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map, "field 'ivMap' and method 'onClick'");
    target.ivMap = Utils.castView(view, R.id.iv_map, "field 'ivMap'", ImageView.class);
    viewIvMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tv_search_type, "field 'tvSearchType'", TextView.class);
    target.layoutSearchType = Utils.findRequiredViewAsType(source, R.id.layout_search_type, "field 'layoutSearchType'", RelativeLayout.class);
    target.layoutTopLeft = Utils.findRequiredViewAsType(source, R.id.layout_top_left, "field 'layoutTopLeft'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLBSSearchActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even an exception later in this method leaves
    // the binding marked as unbound.
    this.target = null;

    // Nulling the fields drops the activity's references to its views. The activity must not use
    // these fields after unbind.
    target.layoutTopUser = null;
    target.viewTopMy = null;
    target.btnBackTitlebar = null;
    target.btnSearch = null;
    target.layoutRight = null;
    target.tvTitleTitlebar = null;
    target.etSearch = null;
    target.layoutTopSearch = null;
    target.layoutCenter = null;
    target.myTitleBar = null;
    target.mMapView = null;
    target.layoutMapBtn = null;
    target.btnLocate = null;
    target.layoutMap = null;
    target.lvBook = null;
    target.layoutList = null;
    target.ivHistory = null;
    target.btnClear = null;
    target.flHistory = null;
    target.ivHot = null;
    target.textVie1w = null;
    target.flHot = null;
    target.layoutPreSearch = null;
    target.activityNewLbssearch = null;
    target.ivAvatar = null;
    target.layoutAvatar = null;
    target.tvNickname = null;
    target.tvAddress = null;
    target.tvBookCount = null;
    target.ivList = null;
    target.ivMap = null;
    target.tvSearchType = null;
    target.layoutSearchType = null;
    target.layoutTopLeft = null;

    // Listeners are removed through the stored views because the activity's fields were just
    // nulled. Each stored view is non-null here, since the constructor assigns all eleven before
    // it returns.
    viewLayoutTopUser.setOnClickListener(null);
    viewLayoutTopUser = null;
    viewBtnBackTitlebar.setOnClickListener(null);
    viewBtnBackTitlebar = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewEtSearch.setOnClickListener(null);
    viewEtSearch = null;
    viewMapView.setOnClickListener(null);
    viewMapView = null;
    viewBtnLocate.setOnClickListener(null);
    viewBtnLocate = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
    viewLayoutPreSearch.setOnClickListener(null);
    viewLayoutPreSearch = null;
    viewLayoutAvatar.setOnClickListener(null);
    viewLayoutAvatar = null;
    viewIvList.setOnClickListener(null);
    viewIvList = null;
    viewIvMap.setOnClickListener(null);
    viewIvMap = null;
  }
}
