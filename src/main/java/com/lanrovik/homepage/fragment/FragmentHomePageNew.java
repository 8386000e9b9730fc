/*
 * Drives the app's home screen: a pull-to-refresh list of nearby books, a header holding library
 * entry points, counters and one of two mirrored category tab rows, and a footer holding a
 * load-more link and an article list. onViewCreated wires the views and then fires up to four
 * requests. Three go through HttpUtil.requestAsync and one runs requestSync on a worker thread,
 * and each passes the single handler, which dispatches on msg.what. Tab taps, pull-to-refresh, the
 * load-more link and a returned preference change each reset or advance pageIndex and call
 * loadNearbyBooks. showNearbyBooks then replaces or extends currentData and pushes it to the
 * adapter, while the scroll listener fades the top bar and shows the pinned tab row.
 */
package com.lanrovik.homepage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.activity.BiggestLibraryActivity;
import com.lanrovik.homepage.activity.EssayActivity;
import com.lanrovik.homepage.activity.NewLBSSearchActivity;
import com.lanrovik.homepage.activity.SocialLibraryArticleActivity;
import com.lanrovik.homepage.adapter.NearByBooksAdapter;
import com.lanrovik.mine.activity.PreferenceActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.InputValidator;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.util.StringUtil;
import com.lanrovik.view.layout.FlowLayout;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomePageNew extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "FragmentHomePageNew";

    /**
     * What codes that tag each reply in handler; they must stay distinct from each other and from
     * -1, which handler treats as an error whose obj is a text to toast. MSG_FIND_BOOKS and
     * MSG_INTEREST_BOOKS have no case of their own, so those replies only go through the up-front
     * JSON parse and the refresh-indicator reset.
     */
    private static final int MSG_FIND_BOOKS = 100+1;
    private static final int MSG_INTEREST_BOOKS = 100+2;
    private static final int MSG_NEARBY_RECOMMEND = 100+3;
    private static final int MSG_NEARBY_NEW = 100+4;
    private static final int MSG_NEARBY_CLASSIFY = 100+5;
    private static final int MSG_INVITATION_COUNT = 100+6;
    private static final int MSG_ARTICLE_LIST = 100+7;

    /**
     * Request code for the reading-preference screen opened by a long press on either tab row;
     * onActivityResult refreshes only when this code returns with RESULT_OK.
     */
    private static final int REQ_STUDY_PREFER = 105;

    /**
     * Set to the host activity in onViewCreated; the request helpers, toasts and adapters all use
     * it, so none of them may run before that point.
     */
    Context context;
    View layoutTopSearch;
    ImageView btnTopAdd;
    ImageView btnTopScan;
    View bgTopBar;
    View layoutCommunityLibrary;
    ListView listView;
    View headView;
    View footerView;
    TextView tvLoading;
    SwipeRefreshLayout swipeRefresh;
    View layoutTopTabNearby;
    View topTab;
    /**
     * Guard shared by both tab rows. It is set just before one row selects the same position in
     * the other, so the other row's listener clears it and skips a second load. Example: a tap in
     * topTabLayout loads once, sets the flag and selects in headTabLayout, whose listener sees
     * true, resets it to false and stops.
     */
    boolean tabSyncing;

    TabLayout topTabLayout;//滚动监听后此布局出现在屏幕顶端
    TabLayout headTabLayout;//滚动监听后此布局离开屏幕顶端


    /**
     * Sent as the type of every nearby-books request. It starts at 0, so the first load is the
     * recommend search, which needs the user's leaning.
     */
    int tabType = 0;//0:推荐 1:new 2:classify
    /**
     * Sent as the condition only when the type is 2; the category tab branch overwrites it with
     * the tapped label text.
     */
    String selectedCategory = "小说";//默认是小说
    /**
     * Accumulated nearby-books reply whose domains array backs the adapter. Tab switches reset it
     * to an empty object, a page-1 reply replaces it, and later pages are appended into it by
     * showNearbyBooks.
     */
    JSONObject currentData;
    NearByBooksAdapter nearByAdapter;

    View layoutBiggestLibrary;
    TextView tvCreateTogether;
    TextView tvFinished;

    TextView tvBookCount;
    TextView tvBenCount;
    TextView tvPeopleCount;
    TextView tvMineCount;

    ListView listBooklist;
    BooklistAdapter booklistAdapter;
    /**
     * Replaced on each successful article-list reply; showBooklist reads its domains array.
     */
    JSONObject homeData;//书单内容的json
    /**
     * Filled by ButterKnife in onCreateView and faded together with bgTopBar by the scroll
     * listener.
     */
    @BindView(R.id.view_top_my)
    View viewTopMy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied against
        // the container. ButterKnife then fills viewTopMy, the only annotated view; every other
        // view is looked up in initViews.
        View view = inflater.inflate(R.layout.fragment_homepage_new, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        // initViews must run first, because it creates the adapter, header, footer and tab views
        // that the reply handling writes into. pageIndex is reset so a recreated view starts from
        // the first page.
        initViews(view);
        pageIndex = 1;
        // With the initial tabType of 0 this is the recommend search; without a leaning it only
        // shows a toast and sends nothing.
        loadNearbyBooks(tabType, pageIndex);
        loadInvitationCount();
        // Passes the handler field, so the worker thread posts its reply to the same dispatcher as
        // the async requests.
        loadFindBooks(handler);
        // Runs after pageIndex has been set to 1, so the first article page is requested.
        loadArticles();
    }

    /**
     * 拉取附近的书籍
     *
     * @param type
     * @param index
     */
    private void loadNearbyBooks(int type, int index) {
        /**
         * type 0-推荐搜索；1：最新搜索；2：分类搜索
         * 注意：推荐搜索，需要在参数中带上用户的 leaning
         * 分类搜索带上具体的搜索的分类 condition，如：小说等
         */
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Only the category search carries a condition.
        if (type == 2) {
            params.put("condition", selectedCategory);
        }
        // The recommend search needs a leaning. An empty value or a lone comma counts as unset,
        // and the method returns before building the rest of the request, so no reply arrives for
        // this call.
        if (type == 0) {
            String leaning = MyApplication.instance.getCurrentUser().leaning;
            if (TextUtils.isEmpty(leaning) || leaning.equals(",")) {
                Toast.makeText(context, "未设置读书偏好，长按\"推荐\"设置", Toast.LENGTH_LONG).show();
                return;
            }
            params.put("leaning", MyApplication.instance.getCurrentUser().leaning);
        }
        // A latitude of exactly 0 is read as having no location fix, so the user's default
        // coordinates are sent and a toast says so. Any other latitude sends the live latitude and
        // longitude.
        if (MyApplication.instance.getCurrentUser().latitude == 0) {
            params.put("latitude", MyApplication.instance.getCurrentUser().defaultLatitude);
            params.put("longitude", MyApplication.instance.getCurrentUser().defaultLongitude);
            //没有获取到地理位置，显示您设置位置附近的书
            Toast.makeText(context, "没有获取到地理位置，显示您设置位置附近的书", Toast.LENGTH_SHORT).show();
        } else {
            params.put("latitude", MyApplication.instance.getCurrentUser().latitude);
            params.put("longitude", MyApplication.instance.getCurrentUser().longitude);
        }
        // pageSize is 15, so page 2 asks for items 16 to 30 when the server pages that way.
        params.put("pageIndex", index);
        params.put("pageSize", pageSize);
        // seq picks the what code for the reply so handler can tell which type produced it. A type
        // outside 0 to 2 leaves seq at 0, for which handler has no case.
        int seq = 0;
        if (type == 0) {
            seq = MSG_NEARBY_RECOMMEND;
        } else if (type == 1) {
            seq = MSG_NEARBY_NEW;
        } else if (type == 2) {
            seq = MSG_NEARBY_CLASSIFY;
        }
        HttpUtil.requestAsync(params, "http://203.0.113.46/book-api/v1/v4/biz/next/search", seq, handler);
    }

    /**
     * 获取书籍数、用户数和邀请数
     */
    public void loadInvitationCount() {
        // Sends an empty parameter map; the reply, tagged MSG_INVITATION_COUNT, fills the book,
        // people and mine counters in the header.
        HttpUtil.requestAsync(new HashMap<String, Object>(), "http://203.0.113.46/book-api/v1/v2/invitation/count", MSG_INVITATION_COUNT, handler);
    }

    /**
     * 显示书单内容
     */
    public void showBooklist() {
        // In this class it is called from handler after homeData is parsed. The list lives in the
        // footer, so footerView must already have been inflated by initViews.
        listBooklist = (ListView) footerView.findViewById(R.id.lv_booklist);
        // Each call builds a new adapter from homeData's domains array, replacing any earlier one.
        booklistAdapter = new BooklistAdapter(context, homeData.optJSONArray("domains"));
        listBooklist.setAdapter(booklistAdapter);
        listBooklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, EssayActivity.class);
                // Opens the article screen with the tapped row's articleId (0 if absent, via
                // optInt) and its title. position is used unchanged because no header is added to
                // this list.
                intent.putExtra("articleId", booklistAdapter.getJsonItem(position).optInt("articleId"));
                intent.putExtra("title", booklistAdapter.getJsonItem(position).optString("title"));
                startActivity(intent);
            }
        });
        // Called after setAdapter so the height is worked out from the rows this adapter provides,
        // since the list sits inside the main list's footer.
        ViewUtils.setListViewHeightBasedOnChildren(listBooklist);
    }

    /**
     * 拉取推荐文章
     */
    public void loadArticles() {
        // The page size is fixed at 5, independent of pageSize, while the page number comes from
        // the shared pageIndex field.
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 5);

        HttpUtil.requestAsync(params, "http://203.0.113.46/book-api/v1/v3/article/search", MSG_ARTICLE_LIST, handler);
    }

    /**
     * 获取兴趣书籍
     *
     * @param handler
     * @param index
     */
    private void loadInterestBooks(Handler handler, int index) {
        // Sends the user's uid and token with the shared pageSize; the reply is tagged
        // MSG_INTEREST_BOOKS.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("pageSize", pageSize);
        params.put("pageIndex", index);
        HttpUtil.requestAsync(params, "http://203.0.113.46/book-api/v1/v3/home/interest", MSG_INTEREST_BOOKS, handler);
    }

    /**
     * 获取发现书籍列表
     *
     * @param handler
     */
    public void loadFindBooks(final Handler handler) {
        // Final so the worker thread can read it. The stored coordinates are sent as they are,
        // with no fallback to defaults as loadNearbyBooks has.
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("longitude", MyApplication.instance.getCurrentUser().longitude);
        params.put("latitude", MyApplication.instance.getCurrentUser().latitude);

        // The blocking requestSync call runs on a new thread, and the response string goes back
        // through handler, so it is processed on the thread that created the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String response = HttpUtil.requestSync(params, "http://203.0.113.46/book-api/v1/v3/home/find", context);
                    Message msg = new Message();
                    msg.what = MSG_FIND_BOOKS;
                    msg.obj = response;
                    // Any exception, including one from the request, is printed and swallowed, so
                    // no message is sent and handler sees nothing for this call.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initViews(View view) {
        // viewTopMy was already bound by ButterKnife in onCreateView, which is why it can be used
        // before any lookup here.
        BaseActivity.setLayoutParams(viewTopMy);

        bgTopBar = view.findViewById(R.id.bg_top_bar);
        btnTopAdd = (ImageView) view.findViewById(R.id.btn_top_add);
        btnTopScan = (ImageView) view.findViewById(R.id.btn_top_scan);
        layoutTopSearch = view.findViewById(R.id.layout_top_search);
        // All three route to this fragment's onClick, which switches on the view id.
        btnTopAdd.setOnClickListener(this);
        btnTopScan.setOnClickListener(this);
        layoutTopSearch.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.main_color);

        // The adapter starts on an empty array with the current tabType; showNearbyBooks later
        // swaps in data through updateData.
        listView = (ListView) view.findViewById(R.id.fragment_my_listview);
        //列表适配器
        nearByAdapter = new NearByBooksAdapter(context, new JSONArray(), tabType);
        //headview
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_headview, null);
        //footview
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_homepage, null);

        // topTab belongs to the fragment layout, outside the list, and is shown or hidden by the
        // scroll listener; layoutTopTabNearby comes from the header instead.
        topTab = view.findViewById(R.id.top_tab);
        layoutTopTabNearby = headView.findViewById(R.id.layout_top_tab_neayby_books);

        // Order matters: these read views from headView and footerView, inflated just above, and
        // initTabs then attaches both to listView.
        initCommunityLibrary();
        initBiggestLibraryViews();
        initTabs(view);
    }

    /**
     * 初始化分类tab
     */
    private void initTabs(View view) {
        // The load-more text sits in the footer; its click reaches onClick and then loadNextPage.
        tvLoading = (TextView) footerView.findViewById(R.id.tv_loading);
        tvLoading.setOnClickListener(this);
        // Header and footer are added before setAdapter, as older ListView versions require. List
        // positions then count the header, which bookItemClickListener subtracts.
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(bookItemClickListener);
        listView.setAdapter(nearByAdapter);

        topTabLayout = (TabLayout) view.findViewById(R.id.tab_layout1);
        headTabLayout = (TabLayout) headView.findViewById(R.id.tab_layout);
        // Both rows get the same ten labels in the same order, so a position means the same label
        // in either row; the mirroring below depends on that.
        List<String> tabs = StringUtil.splitString("全部,推荐♡,小说,文学,设计,生活,历史,经济,管理,励志", ",");
        for (int i = 0; i < tabs.size(); i++) {
            topTabLayout.addTab(topTabLayout.newTab().setText(tabs.get(i)));
        }
        for (int i = 0; i < tabs.size(); i++) {
            headTabLayout.addTab(headTabLayout.newTab().setText(tabs.get(i)));
        }

        // The tapped label picks the search: the first label gives type 1, the heart-marked label
        // gives type 0, and any other label gives type 2 with that label as the category. Each
        // case clears currentData, resets to page 1, loads and scrolls to the top.
        topTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selection caused by the other row's mirroring only clears the flag.
                if (tabSyncing) {
                    tabSyncing = false;
                } else {
                    String label = tab.getText().toString();
                    switch (label) {
                        case "全部":
                            tabType = 1;
                            currentData = new JSONObject();
                            pageIndex = 1;
                            loadNearbyBooks(tabType, pageIndex);
                            listView.smoothScrollToPosition(0);
                            break;
                        case "推荐♡":
                            tabType = 0;
                            currentData = new JSONObject();
                            pageIndex = 1;
                            loadNearbyBooks(tabType, pageIndex);
                            listView.smoothScrollToPosition(0);
                            break;
                        default:
                            tabType = 2;
                            selectedCategory = label;
                            currentData = new JSONObject();
                            pageIndex = 1;
                            loadNearbyBooks(tabType, pageIndex);
                            listView.smoothScrollToPosition(0);
                            break;
                    }
                    // Set before selecting the same position in headTabLayout, so that row's
                    // listener skips a duplicate load.
                    tabSyncing = true;
                    headTabLayout.getTabAt(tab.getPosition()).select();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Mirror of the top row's listener with the roles swapped; a change to the label mapping
        // has to be made in both.
        headTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabSyncing) {
                    tabSyncing = false;
                } else {
                    String label = tab.getText().toString();
                    switch (label) {
                        case "全部":
                            tabType = 1;
                            currentData = new JSONObject();
                            pageIndex = 1;
                            loadNearbyBooks(tabType, pageIndex);
                            listView.smoothScrollToPosition(0);
                            break;
                        case "推荐♡":
                            tabType = 0;
                            currentData = new JSONObject();
                            pageIndex = 1;
                            loadNearbyBooks(tabType, pageIndex);
                            listView.smoothScrollToPosition(0);
                            break;
                        default:
                            tabType = 2;
                            selectedCategory = label;
                            currentData = new JSONObject();
                            pageIndex = 1;
                            loadNearbyBooks(tabType, pageIndex);
                            listView.smoothScrollToPosition(0);
                            break;
                    }
                    tabSyncing = true;
                    topTabLayout.getTabAt(tab.getPosition()).select();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A long press on either row opens the preference screen with the current leaning;
        // returning true consumes the press so no tab click follows.
        topTabLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PreferenceActivity.class);
                intent.putExtra("currentValue", MyApplication.instance.getCurrentUser().leaning);
                startActivityForResult(intent, REQ_STUDY_PREFER);
                return true;
            }
        });
        headTabLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PreferenceActivity.class);
                intent.putExtra("currentValue", MyApplication.instance.getCurrentUser().leaning);
                startActivityForResult(intent, REQ_STUDY_PREFER);
                return true;
            }
        });

    }

    /**
     * 初始化社区图书馆入口
     */
    private void initCommunityLibrary() {
        // Its click reaches onClick, which opens the community library article screen.
        layoutCommunityLibrary = headView.findViewById(R.id.layout_community_library);
        layoutCommunityLibrary.setOnClickListener(this);
    }

    /**
     * 初始化分类标签
     */
    private void initClassifyLabels(FlowLayout layout) {
        // Clears the layout and rebuilds it from a fixed list of eight categories. Each created
        // label is also appended to labelViews so the click listeners can restyle all of them.
        layout.setIsDistributeBlankSpace(false);
        List<String> labels = new ArrayList<>();
        labels = InputValidator.splitCommaList("小说,文学,设计,生活,历史,经济,管理,励志");
        layout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView label = createLabel(labels.get(i), R.layout.label_homepage_classify);
            // createLabel gives null for an empty item, and such items are skipped.
            if (label != null) {
                layout.addView(label);
                labelViews.add(label);
            }
        }
    }

    /**
     * labelClickListener and the category branch of clickListener walk this list to highlight the
     * label matching selectedCategory.
     */
    ArrayList<View> labelViews = new ArrayList<View>();// 标签容器

    /**
     * Inflates layoutId without a parent and casts the root to TextView, so the layout must have a
     * TextView root. An empty or null item returns null without inflating.
     */
    TextView createLabel(String item, int layoutId) {
        TextView textView = null;
        if (!TextUtils.isEmpty(item)) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            textView = (TextView) mInflater.inflate(layoutId, null);
            textView.setText(item);
            textView.setOnClickListener(labelClickListener);
        }
        return textView;
    }

    /**
     * Tapping the category that is already selected does nothing. Otherwise the matching label is
     * set to the main color, bold and underlined, every other label goes plain, and page 1 of that
     * category is requested.
     */
    View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            String label = textView.getText().toString();
            if (!label.equals(selectedCategory)) {
                for (int i = 0; i < labelViews.size(); i++) {
                    if (((TextView) labelViews.get(i)).getText().toString().equals(label)) {
                        ((TextView) labelViews.get(i)).setTextColor(getResources().getColor(R.color.main_color));
                        ((TextView) labelViews.get(i)).getPaint().setFakeBoldText(true);
                        ((TextView) labelViews.get(i)).getPaint().setUnderlineText(true);
                    } else {
                        ((TextView) labelViews.get(i)).setTextColor(getResources().getColor(R.color.text_first));
                        ((TextView) labelViews.get(i)).getPaint().setFakeBoldText(false);
                        ((TextView) labelViews.get(i)).getPaint().setUnderlineText(false);
                    }
                }
                selectedCategory = label;
                // Type and page are passed directly, so tabType, pageIndex and currentData keep
                // their earlier values.
                loadNearbyBooks(2, 1);
                listView.smoothScrollToPosition(0);
            }
        }
    };

    /**
     * 初始化最大的图书馆模块
     */
    private void initBiggestLibraryViews() {
        // Its click reaches onClick, which opens the biggest library screen; the counter views
        // below are filled by the MSG_INVITATION_COUNT reply.
        layoutBiggestLibrary = headView.findViewById(R.id.layout_biggest_library);
        layoutBiggestLibrary.setOnClickListener(this);

        tvCreateTogether = (TextView) headView.findViewById(R.id.tv_yiqichuangjian);
        tvFinished = (TextView) headView.findViewById(R.id.tv_wancheng);

        tvBookCount = (TextView) headView.findViewById(R.id.tv_book_count);
        tvBenCount = (TextView) headView.findViewById(R.id.tv_ben);
        tvPeopleCount = (TextView) headView.findViewById(R.id.tv_people);
        tvMineCount = (TextView) headView.findViewById(R.id.tv_mine);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Serves every view registered with this: the load-more text, the search bar, the add and
        // scan buttons and the two library entries. An id with no case shows a generic toast.
        switch (v.getId()) {
            case R.id.tv_loading:
                loadNextPage();
                break;
            case R.id.layout_top_search://搜索
                startActivity(new Intent(getActivity(), NewLBSSearchActivity.class));
                break;
            // The cast requires the host activity to be MainTabActivity; the popup is anchored on
            // the add button.
            case R.id.btn_top_add://添加
                ((MainTabActivity) getActivity()).showPopup(btnTopAdd);
                break;
            case R.id.btn_top_scan:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Uses request code 0; onActivityResult acts only on REQ_STUDY_PREFER.
                startActivityForResult(intent, 0);
                break;
            case R.id.homepage2_liner_action1:
                Toast.makeText(getActivity(), "程序猿们正在努力开发！！！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_biggest_library://最大图书馆
                startActivity(new Intent(getActivity(), BiggestLibraryActivity.class));
                break;
            case R.id.layout_community_library://社区图书馆
                startActivity(new Intent(getActivity(), SocialLibraryArticleActivity.class));
                break;
            default:
                Toast.makeText(getActivity(), "clicked but not dealed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set to 1 on fresh loads and incremented by loadNextPage. It is overwritten by the pageIndex
     * of every nearby-books reply, and loadArticles also reads it.
     */
    private int pageIndex = 1;
    /**
     * Sent with the nearby-books and interest requests.
     */
    private int pageSize = 15;

    /**
     * Created on the thread that constructs the fragment and receives every reply, with msg.obj
     * expected to hold the response string. A null obj is dropped at once, before the refresh
     * indicator is reset.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj == null) {
                return true;
            }
            JSONObject jsonObj = null;
            try {
                // Parsed up front for every message. For the three nearby-books codes, pageCount
                // and pageIndex are copied from the reply and become 0 when missing. If parsing
                // fails, jsonObj stays null and showNearbyBooks returns without touching the list.
                jsonObj = new JSONObject((String) msg.obj);
                if (msg.what == MSG_NEARBY_RECOMMEND || msg.what == MSG_NEARBY_NEW || msg.what == MSG_NEARBY_CLASSIFY) {
                    pageCount = jsonObj.optInt("pageCount");
                    pageIndex = jsonObj.optInt("pageIndex");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // Error replies carry their message text in obj.
                case -1:
                    Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NEARBY_RECOMMEND:
                    AppLogger.debug("nearbyBooks", (String) msg.obj);
                    showNearbyBooks(0, jsonObj);
                    break;
                case MSG_NEARBY_NEW:
                    AppLogger.debug("nearbyBooks", (String) msg.obj);
                    showNearbyBooks(1, jsonObj);
                    break;
                case MSG_NEARBY_CLASSIFY:
                    AppLogger.debug("nearbyBooks", (String) msg.obj);
                    showNearbyBooks(2, jsonObj);
                    break;
                // The string is parsed again here. bookCount uses optInt, so a missing value shows
                // 0, while the optString fields show as empty text.
                case MSG_INVITATION_COUNT:
                    try {
                        JSONObject inviteObj = new JSONObject((String) msg.obj);
                        tvBookCount.setText("" + inviteObj.optInt("bookCount"));
                        tvPeopleCount.setText(inviteObj.optString("userCount") + "人正在为此努力");

                        tvMineCount.setText("我邀请了" + inviteObj.optString("invitationCount") + "人，贡献藏书" + inviteObj.optString("invitationBookCount") + "本");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
                // homeData is replaced only when the parse succeeds, and showBooklist then
                // rebuilds the footer list.
                case MSG_ARTICLE_LIST://书单列表回来
                    try {
                        homeData = new JSONObject((String) msg.obj);
                        showBooklist();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
            // Reached by every non-null message, so any reply, not only a list reply, stops the
            // pull-to-refresh spinner.
            swipeRefresh.setRefreshing(false);

            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a Handler built from a callback.
            return false;
        }
    });

    /**
     * Copied from each nearby-books reply in handler.
     */
    private int pageCount = 1;

    /**
     * 滚动条滚动比例的效果
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Index just past the last visible row, updated on every scroll callback.
        private int lastVisible;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {//停止滚动且到达底部时
                // Count plus 2 covers the header and the footer. Example: 15 books give 17 rows,
                // and first 5 with 12 visible gives 17, so the footer is on screen when scrolling
                // stops; this branch only logs.
                if (lastVisible == nearByAdapter.getCount() + 2) {
                    AppLogger.info(TAG, "onScrollStateChanged");
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            lastVisible = firstVisibleItem + visibleItemCount;
            if (headView != null) {
                // Example: with 80dp as the fade distance, a header scrolled 40dp up gives result
                // 0.5, and anything past 80dp clamps to 1, fully opaque.
                float maxMovePixels = ViewUtils.dpToPx(context, 80);//滚动多少距离完成
                // The header's top goes negative as it scrolls up, so negating it gives the
                // distance scrolled.
                int top = -headView.getTop();//当前滚动的距离
                // The pinned tab row appears at 150dp, after the top bar has become fully opaque
                // at 80dp.
                if (top >= ViewUtils.dpToPx(context, 150)) {
                    topTab.setVisibility(View.VISIBLE);//tabs布局出现
                } else {
                    topTab.setVisibility(View.GONE);//tabs离开
                }
                float result = top / maxMovePixels;
                if (result > 1) {
                    result = 1;
                }
                bgTopBar.setAlpha(result);
                viewTopMy.setAlpha(result);

            }
        }
    };

    AdapterView.OnItemClickListener bookItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the header row, so it is subtracted; with one header, position 3
            // maps to book 2. Taps on the header or footer fall outside the adapter range and are
            // ignored.
            int index = position - listView.getHeaderViewsCount();
            if (index < 0 || index >= nearByAdapter.getCount()) {
                return;
            }
            Intent intent = new Intent(context, BookActivity.class);
            // optString gives empty strings when the book entry lacks these keys.
            intent.putExtra("bookId", nearByAdapter.getBookJson(index).optString("bookId"));
            intent.putExtra("bookUid", nearByAdapter.getBookJson(index).optString("bookUid"));
            startActivity(intent);
        }
    };

    /**
     * Tab switch keyed on view ids. Tapping the type already active returns early; otherwise the
     * new type is set and, for the category type, the labels are restyled around selectedCategory.
     * An id matching no case still reaches the reload below with tabType unchanged.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_recommend:
                    if (tabType == 0) {
                        return;
                    }
                    tabType = 0;
                    break;
                case R.id.tab_new:
                    if (tabType == 1) {
                        return;
                    }
                    tabType = 1;
                    break;
                case R.id.tab_classify:
                    if (tabType == 2) {
                        return;
                    }
                    tabType = 2;
                    for (int i = 0; i < labelViews.size(); i++) {
                        if (((TextView) labelViews.get(i)).getText().toString().equals(selectedCategory)) {
                            ((TextView) labelViews.get(i)).setTextColor(getResources().getColor(R.color.main_color));
                            ((TextView) labelViews.get(i)).getPaint().setFakeBoldText(true);
                            ((TextView) labelViews.get(i)).getPaint().setUnderlineText(true);
                        } else {
                            ((TextView) labelViews.get(i)).setTextColor(getResources().getColor(R.color.text_first));
                            ((TextView) labelViews.get(i)).getPaint().setFakeBoldText(false);
                            ((TextView) labelViews.get(i)).getPaint().setUnderlineText(false);
                        }
                    }
                    break;
            }
            // Every path past the switch clears currentData, loads page 1 of tabType and scrolls
            // to the top.
            currentData = new JSONObject();
            pageIndex = 1;
            loadNearbyBooks(tabType, pageIndex);
            listView.smoothScrollToPosition(0);
        }
    };


    /**
     * 展示附近的书籍 type 0-推荐搜索；1：最新搜索；2：分类搜索
     *
     * @param type
     * @param jsonObj
     */
    private void showNearbyBooks(int type, JSONObject jsonObj) {
        // null means the reply failed to parse in handler.
        if (jsonObj == null) {
            return;
        }
        // Pages above 1 are appended: the reply's domains are added to currentData's existing
        // array, and a new array is created if currentData has none, as after a tab reset. Page 1
        // or a missing pageIndex replaces currentData with the reply.
        if (jsonObj.optInt("pageIndex") > 1) {
            JSONArray mData = currentData.optJSONArray("domains");
            if (mData == null) {
                mData = new JSONArray();
            }
            JSONArray domains = jsonObj.optJSONArray("domains");
            for (int i = 0; domains != null && i < domains.length(); i++) {
                mData.put(domains.optJSONObject(i));
            }
            try {
                currentData.put("domains", mData);
                currentData.put("pageIndex", jsonObj.optInt("pageIndex"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            currentData = jsonObj;
        }
        // The load-more link hides once the accumulated page index reaches the page count.
        // Example: page 2 of 3 keeps it visible and page 3 of 3 hides it, and a reply without
        // either field compares 0 >= 0 and hides it.
        if (currentData.optInt("pageIndex") >= currentData.optInt("pageCount")) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setVisibility(View.VISIBLE);
        }
        // initViews always creates the adapter, so the updateData branch is the usual path.
        if (nearByAdapter == null) {
            nearByAdapter = new NearByBooksAdapter(context, currentData.optJSONArray("domains"), type);
        } else {
            nearByAdapter.updateData(currentData.optJSONArray("domains"), type);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 of the current type and the counters; the article list and find-books
        // data are not requested again.
        pageIndex = 1;
        loadNearbyBooks(tabType, 1);
        loadInvitationCount();
    }

    private void loadNextPage() {
        // Advances before requesting; the reply's pageIndex then overwrites the field in handler.
        pageIndex++;
        loadNearbyBooks(tabType, pageIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved preference may change the leaning sent by the recommend search, so the list and
        // counters are reloaded.
        if (requestCode == REQ_STUDY_PREFER && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

}
