/*
 * Shows a group's books split by tag, one LibraryFragment per tag, in a ViewPager with a TabLayout
 * above it. Arguments from newInstance give the group id and a tag string. onViewCreated splits
 * the tags and builds the pages at once, unless the group id is "-1". loadGroup instead asks
 * GroupApi for the tags, passing this fragment's handler, and a MSG_LOAD_TAGS message carrying a
 * tag string rebuilds the pages through setupTabs.
 */
package com.lanrovik.homepage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.api.GroupApi;
import com.lanrovik.book.library.LibraryFragment;
import com.lanrovik.friend.adapter.TabPagerAdapter;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.StringUtil;

import java.util.ArrayList;

public class FragmengGroupBook extends Fragment {

    public static final int MSG_LOAD_TAGS = 1;
    @BindView(R.id.groupbooks_tab)
    TabLayout groupbooksTab;
    @BindView(R.id.groupbooks_viewpager)
    ViewPager groupbooksViewpager;
    private String groupId = "";
    private String tags = "";
    private ArrayList<String> tagList = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The isAdded check skips the rebuild when the message arrives after the fragment has
            // left its activity, because setupTabs needs getActivity and the bound views.
            switch (msg.what) {
                case MSG_LOAD_TAGS:
                    if (!isAdded()) {
                        break;
                    }
                    tagList = StringUtil.splitString((String) msg.obj, ",");
                    setupTabs();
                    break;
            }
            return false;
        }
    });
    private LibraryFragment bookFragment;

    public FragmengGroupBook() {
    }

    public static final FragmengGroupBook newInstance(String groupId, String tag) {
        FragmengGroupBook fragment = new FragmengGroupBook();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("tags", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        View view = layoutInflater.inflate(R.layout.fragment_groupbook, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupId = getArguments().getString("groupId");
        tags = getArguments().getString("tags");
        tagList = StringUtil.splitString(tags, ",");
        AppLogger.verbose("FragmengGroupBook", groupId + "&" + tags);
        // A group id of "-1" leaves the pager empty here; pages then come only from a
        // MSG_LOAD_TAGS message.
        if (!groupId.equals("-1")) {
            setupTabs();
        }
    }

    public void loadGroup(String groupId) {
        this.groupId = groupId;
        GroupApi.loadGroupBookTags(this.groupId, handler);
    }

    private void setupTabs() {
        // An empty tag is put first, so the first page is a LibraryFragment with tag "". With two
        // tags the list becomes "" followed by those two, giving three pages.
        tagList.add(0, "");
        fragments = new ArrayList<>();

        pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), tagList);
        groupbooksViewpager.setAdapter(pagerAdapter);
        // The off-screen limit equals the page count, so the pager keeps every tag's fragment
        // alive instead of recreating it on swipe.
        groupbooksViewpager.setOffscreenPageLimit(tagList.size());
        if (tagList.size() == 1) { // only the default empty tag, no tabs needed
            groupbooksTab.setVisibility(View.GONE);
            bookFragment = LibraryFragment.newInstance(groupId, "");
            // A single page is added through addFragment, while several pages replace the
            // adapter's list at once through setFragments.
            pagerAdapter.addFragment(bookFragment);
        } else {
            groupbooksTab.setVisibility(View.VISIBLE);
            for (String tag : tagList) {
                bookFragment = LibraryFragment.newInstance(groupId, tag);
                fragments.add(bookFragment);
            }
            pagerAdapter.setFragments(fragments);
        }
        // Linking the tabs to the pager makes the TabLayout take its tabs and titles from
        // pagerAdapter.
        groupbooksTab.setupWithViewPager(groupbooksViewpager);
    }
}
