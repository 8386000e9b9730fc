/*
 * Lists the books of a reading group in a ViewPager with tabs, with one LibraryFragment page per
 * tag. Tags arrive as a comma-separated "tags" extra and are split into tagList. setupViews then
 * puts an empty tag first and builds either one untabbed page or one page per tag. Only callers
 * that pass a "creater" extra see the edit button, which opens PreferenceActivity for a result.
 * The returned tag string rebuilds the pages through the same setupViews path and is handed back
 * to this screen's caller with result code 221.
 */
package com.lanrovik.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.book.library.LibraryFragment;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.adapter.TabPagerAdapter;
import com.lanrovik.mine.activity.PreferenceActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.StringUtil;

import java.util.ArrayList;

/***
 * 读书群的图书列表
 */
public class GroupBooksActivity extends BaseActivity implements View.OnClickListener, LibraryFragment.HeightListener {
    /**
     * Request code passed to startActivityForResult when the tag editor is opened.
     */
    public static final int REQUEST_EDIT_TAGS = 1;
    @BindView(R.id.groupbooks_imgbtn_back)
    ImageButton groupbooksImgbtnBack;
    @BindView(R.id.groupbooks_tv_title)
    TextView groupbooksTvTitle;
    @BindView(R.id.groupbooks_tv_edit)
    TextView groupbooksTvEdit;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    @BindView(R.id.groupbook_liner_hint)
    LinearLayout groupbookLinerHint;
    @BindView(R.id.groupbooks_tab)
    TabLayout groupbooksTab;
    @BindView(R.id.groupbooks_viewpager)
    ViewPager groupbooksViewpager;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter viewPagerAdapter;
    private LibraryFragment currentFragment;
    /**
     * Overwritten in onCreate by the "groupId" extra and handed to every fragment and to the tag
     * editor.
     */
    private String groupId = "";
    private ArrayList<String> tagList = new ArrayList<>();
    private String tags = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_books);
        ButterKnife.bind(this);


        tags = getIntent().getStringExtra("tags");

        tagList = StringUtil.splitString(tags, ",");

        groupId = getIntent().getStringExtra("groupId");

        // Only the presence of the "creater" extra counts, not its value.
        if (!getIntent().hasExtra("creater")) {
            groupbooksTvEdit.setVisibility(View.GONE);
        }
        /*end getIntent*/
        setupViews();
    }


    private void setupViews() {
        /*初始化tag集合和Fragment的集合*/
        tagList.add(0, "");
        fragments = new ArrayList<>();
        viewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tagList);
        groupbooksViewpager.setAdapter(viewPagerAdapter);
        // Keeping as many off-screen pages as there are entries keeps every fragment alive while
        // the user swipes.
        groupbooksViewpager.setOffscreenPageLimit(tagList.size());

        /*判断是否有分类标签*/
        if (tagList.size() == 1) {
            //准备添加Fragment
            if (getIntent().hasExtra("creater")) {
                //创建者显示提示
                groupbookLinerHint.setVisibility(View.VISIBLE);
            }
            // With only the empty tag, one fragment is added and the tab strip is hidden, since
            // there is nothing to switch between.
            groupbooksTab.setVisibility(View.GONE);
            currentFragment = LibraryFragment.newInstance(groupId, "");
            viewPagerAdapter.addFragment(currentFragment);
        } else {
            groupbookLinerHint.setVisibility(View.GONE);
            groupbooksTab.setVisibility(View.VISIBLE);
            //添加Fragment，tab改变标题
            for (String tag : tagList) {
                currentFragment = LibraryFragment.newInstance(groupId, tag);
                fragments.add(currentFragment);
            }
            viewPagerAdapter.setFragments(fragments);
        }

        // Tabs are linked only after the adapter has its fragments, in both branches.
        groupbooksTab.setupWithViewPager(groupbooksViewpager);
        groupbooksImgbtnBack.setOnClickListener(this);
        groupbooksTvEdit.setOnClickListener(this);

        setLayoutParams(findViewById(R.id.view_top_my));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupbooks_imgbtn_back:
                finish();
                break;
            case R.id.groupbooks_tv_edit:
                Intent intent = new Intent(GroupBooksActivity.this, PreferenceActivity.class);
                intent.putExtra("GroupBook", "");
                intent.putExtra("groupId", groupId);
                // The current comma-separated tag string is passed so that the editor starts from
                // it.
                intent.putExtra("currentValue", tags);
                startActivityForResult(intent, REQUEST_EDIT_TAGS);
                break;
        }
    }

    /**
     * The fragments' height callback is accepted and ignored here.
     */
    @Override
    public void onHeightChanged(int height) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_EDIT_TAGS) {
            // The editor's result carries the new comma-separated tags under "newTag"; the adapter
            // is cleared before setupViews rebuilds the pages from the re-split list.
            tags = data.getStringExtra("newTag");
            AppLogger.verbose("Strtag", tags);
            tagList = StringUtil.splitString(tags, ",");
            viewPagerAdapter.clear();
            setupViews();

            Intent newindent = new Intent();
            newindent.putExtra("tags", tags);
            // Passing the new tags back with code 221 lets this screen's caller pick up the edit
            // once this screen finishes.
            setResult(221, newindent);
        }
    }
}
