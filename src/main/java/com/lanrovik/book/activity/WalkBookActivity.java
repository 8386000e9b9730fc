/*
 * Shows one drifting book and the list of interactions attached to it, fetched page by page using
 * the id passed in the starting intent. onCreate binds the views, wires the listeners, then asks
 * BookApi for page 1. The reply arrives as message 12 on the handler, which parses the book, its
 * contributor and one page of communities into shared fields. Page 1 fills the header through
 * showBookInfo, which then lists the communities. Later pages, requested from the list's load-more
 * callback, only add communities. The borrow and avatar clicks open other screens only when the
 * book carries the id they need.
 */
package com.lanrovik.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.load.Transformation;
import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.CommunityAdapter2;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.bean.Community;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.DateUtil;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalkBookActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_top_back)
    ImageButton idTopBack;
    @BindView(R.id.btn_top_more)
    ImageButton idToshare;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    @BindView(R.id.walkbook_tv_bookname)
    TextView TvBookname;
    @BindView(R.id.walkbook_tv_author)
    TextView TvAuthor;
    @BindView(R.id.walkbook_tv_walktime)
    TextView TvWalktime;
    @BindView(R.id.walkbook_btn_borrow)
    Button BtnBorrow;
    @BindView(R.id.walkbook_topline)
    View Topline;
    @BindView(R.id.walkbook_img_avatar)
    ImageView ImgAvatar;
    @BindView(R.id.walkbook_img_point1)
    ImageView ImgPoint1;
    @BindView(R.id.walkbook_img_point2)
    ImageView ImgPoint2;
    @BindView(R.id.walkbook_tv_bookuser)
    TextView TvBookuser;
    @BindView(R.id.walkbook_tv_usersay)
    TextView TvUsersay;
    @BindView(R.id.walkbook_listview)
    PullMyListView listview;

    private CommunityAdapter2 adapter;
    /**
     * Replaced with a new list on each reply, so it holds only the latest page, which is then
     * handed to the adapter.
     */
    private ArrayList<Community> communities;
    private int pageNo = 1; // 当前的页码,默认为第一页
    private int pageSize = 10; // 每页显示的数目，默认为每页显示10数据
    private int totalCount = 0; // 总共多少数据
    /**
     * Starts empty and is filled in place by each reply, so the click handlers see blank ids until
     * a reply has been parsed.
     */
    private Book book = new Book();
    private String walkBookId; // 网络请求的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_book);
        ButterKnife.bind(this);
        initView();

        walkBookId = getIntent().getStringExtra("walkbookId");

        // With no id, only a toast is shown and no request is sent, so the header and the list are
        // never filled.
        if (TextUtils.isEmpty(walkBookId)) {
            Toast.makeText(this, "没有查询到该漂流书", Toast.LENGTH_SHORT).show();
        } else {
            // The handler field is already set here, because field initializers run when the
            // activity is constructed, before onCreate.
            BookApi.getDriftageOrders(walkBookId, pageNo, pageSize, handler);
        }

    }


    private void initView() {
        setLayoutParams(findViewById(R.id.view_top_my));

        idTopBack.setOnClickListener(this);
        idToshare.setOnClickListener(this);

        BtnBorrow.setOnClickListener(this);
        ImgAvatar.setOnClickListener(this);

        // Loading more stays off until showCommunities finds fewer items shown than totalCount.
        // Refresh is never enabled in this class, so onRefresh is left empty.
        listview.setPullLoadEnable(false); // 关闭上拉功能
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(new PullMyListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // pageNo moves forward before the request, so the reply is handled as a later page
                // and only adds communities instead of redrawing the header.
                pageNo++;
                BookApi.getDriftageOrders(walkBookId, pageNo, pageSize, handler);
            }
        });
        adapter = new CommunityAdapter2(WalkBookActivity.this);
        listview.setAdapter(adapter);
        listview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 显示互动列表
     */
    private void showCommunities() {
        adapter.addCommunities(communities);
        // Example with totalCount 25: an adapter count of 10 turns loading more on, while a count
        // of 25 turns it off.
        if (adapter.getCount() < totalCount) {
            // 开启上拉加载的功能
            listview.setPullLoadEnable(true);
        } else {
            // 关闭上拉加载的功能
            listview.setPullLoadEnable(false);
        }
        // 只有下拉刷新和上拉刷新才能触发
        if (pageNo != 1) {
            // A pageNo above 1 means this reply answers onLoadMore, so the list's loading state is
            // ended. Page 1 comes from onCreate and has no such state to end.
            listview.stopLoadMore();
        }
    }

    /**
     * 首次进来
     */
    private void showBookInfo() {
        // Title and author are shown even when empty. The walk date and the text under the
        // contributor are set only when their source fields are non-empty; otherwise the layout's
        // own text stays.
        TvBookname.setText("《" + book.getTitle() + "》");
        TvAuthor.setText("作者：" + book.getAuthor());
        if (!TextUtils.isEmpty(book.getSummary())) {
            TvWalktime.setText("漂流日：" + DateUtil.getMonthAndDay(book.getSummary()));
        }
        // The handler sets the owner just before calling this method, so getOwner is non-null on
        // this path.
        TvBookuser.setText("贡献者：" + book.getOwner().getNickname());
        if (!TextUtils.isEmpty(book.getBorrowDate())) {
            TvUsersay.setText(book.getBorrowDate());
        }
        com.bumptech.glide.Glide.with(WalkBookActivity.this).load(book.getOwner().getAvatar()).placeholder(R.drawable.ic_photo)
                .bitmapTransform(new Transformation[]{new CircleTransform(this)}).into(ImgAvatar);

        // A null name is mapped to the empty string because switching on a null String throws a
        // NullPointerException. The empty string then takes the default case.
        String libraryName = book.getLibraryName() == null ? "" : book.getLibraryName();
        switch (libraryName) {
            // In this case the button changes only when the current user owns the book; otherwise
            // it keeps its earlier state.
            case "CAN_BORROW":
                //是自己的书
                if(book.getOwnerId().equals(MyApplication.instance.getCurrentUser().id)) {
                    updateBorrowButton(false, "可借");
                }
                break;
            case "DELETE":
                updateBorrowButton(false,"已删除");
                break;
            case "TO_BORROW":
                updateBorrowButton(false,"外借中");
                break;
            default:
                // An unknown or empty status also shows 可借, and, as in every call in this class,
                // passes false, so the button is disabled.
                updateBorrowButton(false,"可借");
                break;
        }

        // The list is filled after the header, so the first page also sets the list's load-more
        // switch.
        showCommunities();
    }

    /**
     * An enabled button takes the bookboorow colour and a disabled one text_third; the enabled
     * state and the text are set either way.
     */
    public void updateBorrowButton(boolean enable, String str){
        if(enable){
            BtnBorrow.setTextColor(getResources().getColor(R.color.bookboorow));
        }else{
            BtnBorrow.setTextColor(getResources().getColor(R.color.text_third));
        }
        BtnBorrow.setEnabled(enable);
        BtnBorrow.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_top_back:
                finish();
                break;
            case R.id.walkbook_btn_borrow:
                // The tap is ignored until a reply has supplied a bookId. The whole book travels
                // to BorrowActivity as a Parcelable.
                if(!TextUtils.isEmpty(book.getBookId())) {
                    Intent intent = new Intent();
                    intent.setClass(WalkBookActivity.this, BorrowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("book", book);
                    intent.putExtras(bundle);
                    intent.putExtra("walkbook", "");
                    startActivity(intent);
                }
                break;
            case R.id.walkbook_img_avatar:
                // Without an owner id the tap does nothing; otherwise FriendUserActivity receives
                // it as uid.
                if(!TextUtils.isEmpty(book.getOwnerId())) {
                    Intent intent3 = new Intent(this, FriendUserActivity.class);
                    intent3.putExtra("uid", book.getOwnerId());
                    startActivity(intent3);
                }
                break;
        }
    }

    // 处理漂流书及互动信息的请求结果
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 12 is handled, and other what values are ignored. Returning false
                // lets the Handler also run its own handleMessage.
                case 12:
                    String response = (String) msg.obj;
                    JSONObject jSONObject = null;
                    try {
                        jSONObject = new JSONObject(response);
                        JSONObject jsonObject1 = jSONObject.getJSONObject("domainPage");
                        // optInt yields 0 when totalCount is missing, and a count of 0 skips
                        // reading the domains array.
                        totalCount = jsonObject1.optInt("totalCount");// 总共的数据数

                        // A new list for every reply means an empty page hands the adapter an
                        // empty list, not the previous page again.
                        communities = new ArrayList<Community>();
                        if (totalCount != 0) {
                            // When totalCount is non-zero, a missing domains array throws and
                            // abandons the whole reply through the catch below.
                            JSONArray jSONArray = jsonObject1.getJSONArray("domains");
                            int length = jSONArray.length();//本页交流的书的数量 data
                            for (int i = 0; i < length; i++) {
                                Community community = new Community();
                                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                                community.setUid(jSONObject2.optInt("uid"));//uid
                                community.setNickname(jSONObject2.optString("nickname"));//用户昵称
                                community.setAvatar(jSONObject2.optString("avatar"));//头像
                                // optDouble yields NaN for a missing coordinate.
                                community.setLatitude(jSONObject2.optDouble("latitude"));//纬度
                                community.setLongitude(jSONObject2.optDouble("longitude"));//经度
                                community.setCreateTime(jSONObject2.optString("createTime"));//创建日期
                                community.setDescription(jSONObject2.optString("description"));//交流的内容
                                communities.add(community);
                            }
                        }
                        // The book section is parsed on every page, so later pages also overwrite
                        // the book's fields, though only page 1 redraws the header.
                        JSONObject jSONObject1 = jSONObject.getJSONObject("driftageOrderPojo");
                        User user = new User();
                        user.setUid(jSONObject1.optInt("uid"));
                        user.setNickname(jSONObject1.optString("nickname"));
                        user.setAvatar(jSONObject1.optString("avatar"));
                        user.setLatitude(jSONObject1.optDouble("latitude"));//纬度
                        user.setLongitude(jSONObject1.optDouble("longitude"));//经度
                        book.setBookId(jSONObject1.optString("bookId"));
                        book.setBookUid(jSONObject1.optString("bookUid"));
                        book.setUid(jSONObject1.optString("uid"));
                        book.setImage(jSONObject1.optString("image"));
                        book.setCreateTime(jSONObject1.optString("createTime"));
                        book.setTitle(jSONObject1.optString("title"));
                        book.setAuthor(jSONObject1.optString("author"));
                        book.setDescription(jSONObject1.optString("description"));
                        book.setBookStatus(jSONObject1.optString("bookStatus"));
                        book.setOwner(user);

                        // The page number picks the path: the first reply draws the header and the
                        // list, and later replies only add to the list.
                        if (pageNo == 1) {
                            showBookInfo();
                        } else {
                            showCommunities();
                        }
                    } catch (JSONException e) {
                        // On malformed JSON or a missing required object, the error is only
                        // printed and no view is updated.
                        e.printStackTrace();
                    }


                    break;


                default:
                    break;
            }
            return false;
        }


    });

}
