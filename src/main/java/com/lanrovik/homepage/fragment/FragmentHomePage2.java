/*
 * Hosts a home page with a search entry, action rows, a group selector and two tabs whose pages
 * are a FindFragment and a FragmengGroupBook, all inside a pull-to-refresh scroll view.
 * onViewCreated runs initView, which wires the click listeners, builds the pager through
 * initPager, and then installs the scroll listener. initPager loads the groups first, so a saved
 * group id can be resolved. Scrolling stores a per-tab offset and moves the group header between
 * liner_group and refreshLayout, so it stays pinned once the scroll passes groupTop. Switching
 * tabs restores that tab's offset and pager height, which the child pages report through
 * setFirstTabHeight and setSecondTabHeight. Picking a group in the dialog sends the new id to both
 * child fragments and saves it with GroupPrefs.
 */
package com.lanrovik.homepage.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MainDataManager;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.core.MessageCenter;
import com.lanrovik.find.FindFragment;
import com.lanrovik.friend.adapter.GroupNameAdapter;
import com.lanrovik.homepage.activity.LBSSearchActivity;
import com.lanrovik.homepage.adapter.HomePageListAdapter;
import com.lanrovik.homepage.adapter.HomePagerAdapter;
import com.lanrovik.util.DateUtil;
import com.lanrovik.util.GroupPrefs;
import com.lanrovik.util.LogUtil;
import com.lanrovik.view.layout.FlowLayout;
import com.lanrovik.view.scrollview.PullableScrollView;
import com.lanrovik.view.view.PullToRefreshLayout;
import com.lanrovik.view.viewpager.CustomViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Serves as its own click listener for the search row and the group name. It also listens for
 * refreshLayout's pull and load-more events and forwards both to the first tab's fragment.
 */
public class FragmentHomePage2 extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    @Bind(R.id.view_top_my)
    View viewTopMy;
    @Bind(R.id.homepage2_liner_search)
    RelativeLayout homepage2LinerSearch;
    @Bind(R.id.homepage2_liner_point)
    LinearLayout homepage2LinerPoint;
    @Bind(R.id.homepage2_liner_action1)
    LinearLayout homepage2LinerAction1;
    @Bind(R.id.homepage2_liner_action2)
    LinearLayout homepage2LinerAction2;
    @Bind(R.id.homepage2_liner_action3)
    LinearLayout homepage2LinerAction3;
    @Bind(R.id.homepage2_liner_action4)
    LinearLayout homepage2LinerAction4;
    @Bind(R.id.homepage2_tv_groupname)
    TextView homepage2TvGroupname;
    @Bind(R.id.activity_library_tab)
    TabLayout activityLibraryTab;

    @Bind(R.id.homepage2_liner_groupName)
    LinearLayout liner_group;
    @Bind(R.id.homepage2_viewpager_content)
    CustomViewPager homepage2ViewpagerContent;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @Bind(R.id.homepage2_scroll)
    PullableScrollView scrollView;
    @Bind(R.id.fragment_home2_liner_button)
    LinearLayout liner_button;
    @Bind(R.id.homepage2_view_none)
    View noneview;


    private HomePageListAdapter listAdapter;

    private static final int pageSize = 10;
    private ArrayList<View> tabViews;
    private HomePagerAdapter pagerAdapter;
    private FindFragment findFragment;
    private FragmengGroupBook groupBookFragment;

    /**
     * Set in initPager from the saved preference; selectGroup compares a picked id against it, so
     * picking the current group again does nothing.
     */
    private String groupId = "";
    /**
     * Stays empty in this class and is passed as is to FragmengGroupBook.newInstance.
     */
    private String subGroupId = "";

    /**
     * groupNames and groupIds are parallel lists indexed by dialog position: selectGroup reads the
     * name and the id at the same index.
     */
    public ArrayList<String> groupNames;
    public ArrayList<String> groupIds;
    private AlertDialog groupDialog;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    //各tab的滚动位置
    int[] scrollOffsets = new int[2];
    /**
     * Read once after the first layout; a scroll position at or past it pins the header.
     */
    int groupTop = 0;//分组栏顶部位置
    private int minTranslation = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, and ButterKnife.bind must run before initView,
        // because initView dereferences the bound fields.
        View view = inflater.inflate(R.layout.fragment_homepage2, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Registers messageHandler so that messages sent through MessageCenter reach it.
        MessageCenter.register(messageHandler);
        LogUtil.log("","错误FragmentHomepage2");
    }

    private void initView() {
        BaseActivity.setLayoutParams(viewTopMy);
        homepage2LinerSearch.setOnClickListener(this);
        homepage2LinerAction1.setOnClickListener(this);
        homepage2LinerAction2.setOnClickListener(this);
        homepage2LinerAction3.setOnClickListener(this);
        homepage2LinerAction4.setOnClickListener(this);
        homepage2TvGroupname.setOnClickListener(this);
        tabViews = new ArrayList<>();
        refreshLayout.setOnRefreshListener(this);
        // Builds the tabs and pager before the scroll listener exists, since that listener reads
        // the selected tab on every scroll.
        initPager();
        initScrollListener();

    }

    private void initScrollListener(){
        minTranslation = FlowLayout.dpToPx(getContext(),-44*3);

        // Deferred with post so getTop is read after layout; read here directly, it would still be
        // 0 on first creation.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                groupTop = liner_group.getTop();
            }
        });

        // Captures the header view object once, because moveHeaderView moves this same view
        // between parents; looking it up again by child index would miss it while it sits in
        // refreshLayout.
        final View headerView = liner_group.getChildAt(0);
        scrollView.setScrollViewListener(new PullableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy) {
                LogUtil.debug("onScrollChanged","mTopViewTop"+groupTop+""+y);
                if(activityLibraryTab.getSelectedTabPosition() == 0){
                    scrollOffsets[0] = y;
                }else{
                    scrollOffsets[1] = y;
                }
                // Every scroll event schedules a header check with the new y.
                moveHeaderView(headerView, y);
            }
        });

    }

    // 滚过分组栏后把头部移到刷新布局中固定显示，滚回时再放回原处
    private void moveHeaderView(final View header, final int scrollY) {
        // The view-tree change is posted instead of being done inside the scroll callback. For
        // example, with groupTop 300, scrollY 320 detaches the header from liner_group, shows
        // noneview in its place and adds the header to refreshLayout; scrollY 250 reverses this.
        // The parent checks make repeated calls on the same side do nothing.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollY >= groupTop) {
                    if (header.getParent() == liner_group) {
                        liner_group.removeView(header);
                        noneview.setVisibility(View.VISIBLE);
                        refreshLayout.addView(header);
                    }
                } else if (scrollY < groupTop) {
                    if (header.getParent() == refreshLayout) {
                        // A header that was hidden while pinned is made visible again before it
                        // returns to liner_group.
                        if(header.getVisibility() == View.GONE){
                            header.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.removeView(header);
                        noneview.setVisibility(View.GONE);
                        liner_group.addView(header);
                    }
                }
            }
        });

        float translation = Math.max(-scrollY, minTranslation);
    }


    /**
     * 初始化viewPager
     */
    private void initPager() {

        // Must come first so that groupNames and groupIds exist when the saved id is resolved
        // below.
        loadGroups();
        groupId = GroupPrefs.getSavedGroupId(getActivity());

        // A saved id of "-1" with at least one group falls back to the first group for both the
        // label and groupId. This fallback is not written back to GroupPrefs; only selectGroup
        // saves.
        if(groupId.equals("-1") && groupNames!= null && groupNames.size()>0){
            homepage2TvGroupname.setText(groupNames.get(0));
            groupId = groupIds.get(0);
        }else{
            homepage2TvGroupname.setText(MainDataManager.getGroupName(groupId));
        }

        findFragment = FindFragment.newInstance(groupId);
        groupBookFragment = FragmengGroupBook.newInstance(groupId,subGroupId);
        // Rebuilt in tab order: index 0 is FindFragment and index 1 is the group book, matching
        // the tab positions tested in onTabSelected.
        fragments.clear();
        fragments.add(findFragment);
        fragments.add(groupBookFragment);

        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(),
                getContext(),fragments);
        // setupWithViewPager creates the tabs from the adapter's page titles, so the titles are
        // set before the adapter is attached.
        String[] tabTitles = new String[]{"",""};
        pagerAdapter.setTitles(tabTitles);

        homepage2ViewpagerContent.setAdapter(pagerAdapter);
        activityLibraryTab.setupWithViewPager(homepage2ViewpagerContent);
        activityLibraryTab.setTabMode(TabLayout.MODE_FIXED);
        // setOnTabSelectedListener replaces the listener that setupWithViewPager installed, which
        // is why this listener moves the pager itself with setCurrentItem.
        activityLibraryTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    homepage2ViewpagerContent.setCurrentItem(0);
                    // Pull-to-refresh is enabled only on the first tab.
                    scrollView.setCanPull(true);
                    setFirstTabHeight(tabHeights[0]);
                    // The first tab restores only a positive saved offset; at 0 the scroll
                    // position is left as it is.
                    if( scrollOffsets[0]>0){
                        scrollView.scrollTo(0,scrollOffsets[0]);
                    }

                } else if (tab.getPosition() == 1) {
                    homepage2ViewpagerContent.setCurrentItem(1);
                    scrollView.setCanPull(false);
                    setSecondTabHeight(tabHeights[1]);
                    // The second tab always scrolls at least to groupTop. For example, a saved
                    // offset of 120 with groupTop 300 scrolls to 300, so the header is pinned; a
                    // saved 450 restores 450.
                    if( scrollOffsets[1]<groupTop) {
                        scrollView.scrollTo(0,groupTop);
                    }else{
                        scrollView.scrollTo(0,scrollOffsets[1]);
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtil.debug("activityLibraryTab", "");
            }
        });
    }

    private void loadGroups() {
        Map<String, ArrayList<String>> groups = MainDataManager.getGroupMap();
        groupNames = groups.get("Name");
        groupIds = groups.get("");

        // When the map has no name list, no dialog is built, and tapping the group name then does
        // nothing.
        if (groupNames != null) {
            GroupNameAdapter groupAdapter = new GroupNameAdapter(getContext());
            groupAdapter.setData(groupNames);
            // A new dialog and adapter are created on each call, including every refresh, so the
            // list reflects the latest group map.
            groupDialog = new AlertDialog.Builder(getContext()).setAdapter(groupAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectGroup(which);
                }
            }).create();
        }
    }

    /**
     * which indexes both parallel lists; picking the group that is already current skips the child
     * updates and the save.
     */
    private void selectGroup(int which) {
        if (!groupId.equals(groupIds.get(which))) {
            groupId = groupIds.get(which);
            homepage2TvGroupname.setText(groupNames.get(which));
            findFragment.changeGroup(groupId);
            groupBookFragment.changeGroup(groupId);
            GroupPrefs.saveGroupId(getActivity(),groupId);
        }
    }



    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message with no payload shows a toast and is consumed before the switch on what is
            // reached.
            if (msg.obj == null) {
                Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                return true;
            }
            switch (msg.what) {
                case -1:
                    // For what == -1, obj is shown as the toast text, so it must be a String or
                    // the cast throws ClassCastException.
                    Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    ArrayList beans = (ArrayList) msg.obj;

                    //有数据返回
                    break;
                case 2:
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 206, result 206 updates the item named by the "position" extra and
            // result 205 removes it. Both paths need data with extras, or they throw
            // NullPointerException.
            case 206:
                if (resultCode == 206) {
                    // 更新数据
                    findFragment.updateItem(data.getExtras().getString("position"),
                            data.getExtras().getString(""));
                } else if (resultCode == 205) {
                    findFragment.removeItem(data.getExtras().getString("position"));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the generated binder's unbind.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // The search row opens LBSSearchActivity; the group name opens the dialog only if
        // loadGroups built one.
        switch (v.getId()) {
            case R.id.homepage2_liner_search:
                startActivity(new Intent(getActivity(), LBSSearchActivity.class));
                break;
            case R.id.homepage2_tv_groupname:
                if(groupDialog != null) {
                    groupDialog.show();
                }
                break;
        }
    }


    // 两个tab各自对应的ViewPager高度
    private int[] tabHeights = new int[2];

    /**
     * Always stores the height, but resizes the pager only while the first tab is selected.
     */
    public void setFirstTabHeight(int height) {
        tabHeights[0] = height;
        if (activityLibraryTab.getSelectedTabPosition() == 0) {
            ViewGroup.LayoutParams layoutParams = homepage2ViewpagerContent.getLayoutParams();
            layoutParams.height = height;
            homepage2ViewpagerContent.setLayoutParams(layoutParams);
            LogUtil.debug("setTabHeight", height + "*" + layoutParams.height);
        }
    }

    public void setSecondTabHeight(int height) {
        tabHeights[1] = height;
        if (activityLibraryTab.getSelectedTabPosition() == 1) {
            ViewGroup.LayoutParams layoutParams = homepage2ViewpagerContent.getLayoutParams();
            // The second tab gets 40 dp on top of the height it reports.
            layoutParams.height = height + FlowLayout.dpToPx(getContext(), 40);
            homepage2ViewpagerContent.setLayoutParams(layoutParams);
            LogUtil.debug("setTabHeight", height + "*" + layoutParams.height);

        }
    }
    /**
     * Lets child pages stamp refreshLayout with the current time, formatted by DateUtil.
     */
    public void finishRefreshWithDate(){
        refreshLayout.setRefreshTime(DateUtil.format(new Date(System.currentTimeMillis())));
    }
    /**
     * Passes the child's result state straight to refreshLayout to end the refresh.
     */
    public void finishRefreshWithState(int state){
        refreshLayout.finishRefresh(state);
    }

    /**
     * A pull reloads the first tab's data and rebuilds the group lists and dialog; the group book
     * is not refreshed here.
     */
    @Override
    public void onRefresh() {
        findFragment.onRefresh();
        loadGroups();
    }

    /**
     * Load-more is forwarded only to findFragment.
     */
    @Override
    public void onLoadMore() {
        findFragment.loadMore();
    }
}
