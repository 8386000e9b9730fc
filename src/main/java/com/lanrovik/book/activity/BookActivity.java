/*
 * Shows one book's detail screen: onCreate reads the ISBN, book id and owner uid from the intent,
 * then BookApi.getBookInfo posts a JSON reply to the handler, which fills the shared book and
 * bookOwner objects and a list of comments before showBookInfo renders them. Every network call
 * made here replies through that same handler, keyed by msg.what: 0 book detail, 1 and 2 comment
 * result, 4 borrow-status change, 5 to 7 read-tag change, 3 and 24 plain messages. Tag button
 * clicks go through updateBookStatus, which parks the requested state in Book.DEFAULT_VALUE and
 * sets requesting until the handler answers. Comments are paged: the first page arrives with the
 * details, one entry is previewed, and the 更多 button reveals or fetches the rest.
 */
package com.lanrovik.book.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.CommunityAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.bean.Community;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AnimationUtil;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapCache;
import com.lanrovik.util.BlurUtils;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.DistanceFormatter;
import com.lanrovik.util.ImageDetailLauncher;
import com.lanrovik.util.PopupHelper;
import com.lanrovik.util.ViewUtil;
import com.lanrovik.view.dialog.CommentDialog;
import com.lanrovik.view.layout.FlowLayout;
import com.lanrovik.view.listview.MyListView;
import com.lanrovik.view.view.MyScrollView;
import com.zxing.decode.QrCodeEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书信息界面
 * 
 *
 */

public class BookActivity extends BaseActivity {
    public static final int REQUEST_CODE = 100;
    @BindView(R.id.id_top_back)
    ImageButton imgTopBack;// 顶部返回
    @BindView(R.id.btn_book_todouban)
    ImageView imgTodouban;// 更多图书信息

    @BindView(R.id.book_activity_linerhave)
    RelativeLayout Linerhave;// 多少人有这本书

    @BindView(R.id.activity_book_reading)
    Button btnReading;// 在读

    @BindView(R.id.activity_book_wangread)
    TextView btnWangread;// 想读

    @BindView(R.id.activity_book_readed)
    Button btnReaded;// 读过

    @BindView(R.id.book_owner_photo)
    ImageView imgbookOwnerPhoto;// 持有者个人图像

    @BindView(R.id.activity_book_liner_show_summary)
    LinearLayout layoutSummary;// 展开简介

    @BindView(R.id.activity_book_liner_show_catlog)
    LinearLayout LinerShowCatlog;// 展开目录

    @BindView(R.id.btn_book_show_catalog)
    ImageView btnBookShowCatalog;

    @BindView(R.id.activity_book_rela_bookinfo)
    RelativeLayout rela_bookinfo;// 查看更多图书信息
    @BindView(R.id.book_activity_user)
    RelativeLayout relaUser;

    @BindView(R.id.book_activity_tv_moretalk)
    TextView TvMoretalk;// 更多评论

    @BindView(R.id.activity_book_tv_havedcount)
    TextView TvHavedcount;// 有几位书友有这本书

    @BindView(R.id.book_activity_btn_borrow)
    Button BtnBorrow;// 借阅

    @BindView(R.id.book_activity_bookinfo)
    LinearLayout linerBookinfo;
    @BindView(R.id.avtivity_book_liner_bookinfo)
    LinearLayout liner_morebookinfo;// 更多的书籍信息

    @BindView(R.id.book_activity_userlocation)
    RelativeLayout Userlocation;

    @BindView(R.id.tv_book_distance)
    TextView tvBookDistance;// 与距离
    @BindView(R.id.tv_book_address)
    TextView tvBookAddress;// 地址
    @BindView(R.id.book_activity_tv_moreintroduce)
    TextView TvMoreintroduce;// 更多介绍
    @BindView(R.id.book_activity_listview_talk)
    MyListView ListviewTalk;// 评论列表

    @BindView(R.id.book_image)
    ImageView bookImage;// 书籍图片
    @BindView(R.id.tv_book_name)
    TextView tvBookName;// 书名
    @BindView(R.id.tv_book_rating)
    TextView tvBookRating;// 评分
    @BindView(R.id.tv_book_author)
    TextView tvBookAuthor;// 作者
    @BindView(R.id.tv_book_summary)
    TextView tvBookSummary;// 简介
    @BindView(R.id.tv_price)
    TextView tvBookPrice;// 押金

    @BindView(R.id.book_user_name)
    TextView tvbookUserName;// 持有者昵称
    @BindView(R.id.activity_book_rating_douban)
    RatingBar RatingDouban;// 豆瓣 评分
    @BindView(R.id.activity_book_scroll)
    MyScrollView scroll;// 滚动布局
    @BindView(R.id.activity_book_rela_top)
    RelativeLayout RelaTop;
    @BindView(R.id.activity_book_topview)
    View Topview;

    @BindView(R.id.relative_book_user_comment)
    LinearLayout relativeBookUserComment;
    @BindView(R.id.layout_borrow_info)
    View layoutBorrowInfo;
    @BindView(R.id.activity_book_img_linerhave)
    ImageView ImgLinerhave;
    @BindView(R.id.btn_top_more)
    ImageButton imgTopMore;// 顶栏更多按钮
    @BindView(R.id.bookactivity_img_qrcode)
    ImageView img_twocode;

    @BindView(R.id.top_bar2)
    RelativeLayout rela_topbar2;
    @BindView(R.id.activity_book_imgmore)
    ImageView img_walkbookmore;

    @BindView(R.id.layout_walkbook)
    LinearLayout liner_walkbook;
    private CommunityAdapter adapter;
    /**
     * All comments fetched so far, across every page requested; the adapter always holds a leading
     * slice of this list, which lets the item click listener index it by position.
     */
    private ArrayList<Community> communities = new ArrayList<Community>();
    private Book book;
    /**
     * Filled in place by the detail reply and then attached to book as its owner.
     */
    private User bookOwner;
    private String deposit;
    /**
     * Comment page number; each detail reply overwrites it with the server's pageIndex, which
     * decides between a full render and a list refresh.
     */
    private int pageIndex = 1;
    /**
     * Total comments on the server, compared with the adapter count to decide whether 更多 stays
     * visible.
     */
    private int totalCount;
    private int pageSize = 10;
    private boolean isOwner = false;
    /**
     * True until showBookInfo finishes, and set again before the reload after a comment; while
     * true, updateReadState does not open the comment dialog.
     */
    private boolean firstLoad = true;
    /**
     * Owner status choices; the index order must match the position switch in the borrow dialog (0
     * CAN_BORROW, 1 NO_CAN_BORROW, 2 PRIVATE).
     */
    private String[] borrowStates = {"可借", "不可借", "私有"};
    /**
     * Built on the first QR request from the menu and reused for later ones while the activity
     * lives.
     */
    private Bitmap qrCodeBitmap;
    /**
     * Set from a non-empty walkBookNo; it stops owners from opening the status dialog, adds the
     * walkbook extra when borrowing and switches on the drifting-book styling.
     */
    private boolean isWalkBook=false;
    /**
     * Created with the activity, so it runs on the UI thread's looper and may touch views
     * directly; every BookApi reply in this screen lands here.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    String res = "";
                    try {
                        // msg.obj carries the raw response body; res is assigned before parsing so
                        // the catch block can still inspect it.
                        res = (String) msg.obj;
                        JSONObject json = new JSONObject(res);
                        // 这本书的信息 其中包括图书id，和用户id
                        JSONObject bookDetail = json.getJSONObject("bookDetailPojo");
                        // Book fields are read with optString, so a missing key gives an empty
                        // string rather than an exception; only the getJSONObject and getJSONArray
                        // calls throw.
                        JSONObject book_info = bookDetail.getJSONObject("bookPojo");
                        book.setBookId(book_info.optString("bookId"));
                        book.setTitle(book_info.optString("title"));
                        book.setAuthor(book_info.optString("author"));
                        book.setRating(book_info.optString("doubanRating"));
                        book.setImage(book_info.optString("image"));
                        book.setSummary(book_info.optString("summary"));
                        book.setDirectory(book_info.optString("directory"));
                        book.setPublisher(book_info.optString("pubLisher"));
                        book.setIsbn(book_info.optString("isbn"));
                        book.setPrice(book_info.optString("priceStr"));
                        // The deposit is the same priceStr value, kept apart because it is passed
                        // on to BorrowActivity and LinerBookerActivity.
                        deposit = book_info.optString("priceStr");
                        book.setBinding(book_info.optString("binding"));
                        book.setPubTime(book_info.optString("pubTimeStr"));
                        book.setTranslator(book_info.optString("translator"));
                        book.setBookStatus(book_info.optString("bookStatus"));
                        // The Douban link is built from the ISBN field just read.
                        book.setDoubanUrl("http://api.douban.com/v2/book/isbn/" + book_info.optString("isbn"));
                        book.setBookType(book_info.optString("bookType"));
                        book.setBookUserId(book_info.optString("bookUserId"));// 那个持有者是谁
                        book.setWalkBookNo(book_info.optString("walkBookNo"));
                        //判断是否是漂流书，把漂流书流水号设置为true
                        if (!TextUtils.isEmpty(book.getWalkBookNo())) {
                            // No path in this class sets it back to false, so a reload keeps the
                            // drifting-book mode.
                            isWalkBook = true;
                        }

//持有者的阅读状态，用于显示图书状态
                        JSONObject bookStatus = bookDetail.optJSONObject("bookUidReadPojo");
                        // Owner tags are checked in the order toRead, toThink, inRead and mapped
                        // to states 2 (读过), 1 (想读), 3 (在读); when none equals 1 the state is left
                        // as it was.
                        if (bookStatus != null) {
                            if (bookStatus.optInt("toRead") == 1) {
                                book.setOwnerReadState(2);
                            } else if (bookStatus.optInt("toThink") == 1) {
                                book.setOwnerReadState(1);
                            } else if (bookStatus.optInt("inRead") == 1) {
                                book.setOwnerReadState(3);
                            }
                        }

                        // 判断标签，并判断状态是在读、在想、已读
                        JSONObject tagReadPojo = bookDetail.optJSONObject("uidReadPojo");
                        // Same mapping for the current user's own tags; e.g. toThink 1 and inRead
                        // 1 together give state 1, because toThink is checked first.
                        if (tagReadPojo != null) {
                            if (tagReadPojo.optInt("toRead") == 1) {
                                book.setReadState(2);
                            } else if (tagReadPojo.optInt("toThink") == 1) {
                                book.setReadState(1);
                            } else if (tagReadPojo.optInt("inRead") == 1) {
                                book.setReadState(3);
                            }
                        }
                        //判断书籍是否属于自己，若属于自己，使用持有者的阅读状态
                        if (book.getBookUid().equals(MyApplication.instance.getCurrentUser().userId)) {
                            book.setReadState(book.getOwnerReadState());
                        }

                        // isNull covers both a missing key and JSON null, so in either case the
                        // uid from the intent is kept.
                        if (!bookDetail.isNull("bookUid")) {
                            book.setBookUid(bookDetail.optString("bookUid"));
                        }
                        book.setNextUserCount(bookDetail.optInt("nextUserCount"));
                        // 持有者信息
                        bookOwner.setAvatar(bookDetail.optString("avatar"));
                        // Parsed as an int, so bookUid must be a decimal integer string at this
                        // point.
                        bookOwner.setUid(Integer.parseInt(book.getBookUid()));
                        bookOwner.setNickname(bookDetail.optString("nickname"));
                        // optDouble yields NaN for a missing coordinate, and that value reaches
                        // DistanceFormatter in showBookInfo.
                        bookOwner.setLatitude(bookDetail.optDouble("latitude"));
                        bookOwner.setLongitude(bookDetail.optDouble("longitude"));
                        bookOwner.setDescription(bookDetail.optString("description"));
                        bookOwner.setImUsername(bookDetail.optString("imusername"));
                        book.setOwner(bookOwner);
                        // 10 个评论
                        JSONObject domainPage = json.getJSONObject("domainPage");
                        // The server's page number replaces the local one and selects the render
                        // path below.
                        pageIndex = domainPage.optInt("pageIndex");
                        totalCount = domainPage.optInt("totalCount");
                        JSONArray domains = domainPage.getJSONArray("domains");
                        int len = domains.length();
                        // Each page's comments are appended, so communities grows across pages
                        // rather than being replaced.
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = domains.getJSONObject(i);
                            Community community = new Community();
                            community.setUid(obj.optInt("uid"));
                            community.setNickname(obj.optString("nickname"));
                            community.setAvatar(obj.optString("avatar"));
                            community.setComment(obj.optString("comment"));
                            community.setRating(obj.optString("rating"));
                            community.setCreateTime(obj.optString("createTime"));
                            communities.add(community);
                        }
                        // Page 1 renders the whole screen; a later page, e.g. pageIndex 2
                        // requested by 更多, only refreshes the comment list.
                        if (pageIndex == 1) {
                            showBookInfo();
                        } else {
                            showTalkList();
                        }

                    } catch (JSONException e) {
                        // When the body does not parse as a detail reply and contains BIZ.0002, it
                        // is parsed again as a message object and its data field is shown; other
                        // failures are only logged.
                        if (res.contains("BIZ.0002")) {
                            try {
                                JSONObject resobj = new JSONObject(res);
                                Toast.makeText(BookActivity.this, resobj.optString("data"),
                                        Toast.LENGTH_SHORT).show();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        e.printStackTrace();
                    }
                    break;
                case 1:

                    // Treated as the failure reply of BookApi.commentBook.
                    Toast.makeText(BookActivity.this, "评论失败，请稍后再试", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(BookActivity.this, "评论成功", Toast.LENGTH_SHORT)
                            .show();
                    // Comment saved: paging and both comment lists are reset before reloading page
                    // 1, so the new comment comes first and older entries are not added twice;
                    // firstLoad true keeps the rebuild from reopening the comment dialog.
                    pageIndex = 1;
                    firstLoad = true;
                    adapter.clearCommunities();
                    communities.clear();
                    BookApi.getBookInfo(handler, book.getBookUid(), book.getBookId(),
                            pageIndex, pageSize);
                    break;
                case 5:
                    // Tag change failed: the pending state in Book.DEFAULT_VALUE is dropped and
                    // the requesting guard released so the user can try again.
                    Book.DEFAULT_VALUE = -1;
                    requesting = false;
                    Toast.makeText(BookActivity.this, "设置失败，请稍后再试", Toast.LENGTH_SHORT)
                            .show();

                    break;
                case 6:
                    // 书的标签状态改变之后
                    Toast.makeText(BookActivity.this, "设置成功", Toast.LENGTH_SHORT)
                            .show();

                    // 同步显示新的书籍状态
                    book.setReadState(Book.DEFAULT_VALUE);
                    // On one's own book the owner state follows too, keeping the "ta…" line in
                    // step with the buttons; a requested 0 clears both, leaving every button
                    // unselected and the line empty.
                    if (book.getBookUid()
                            .equals(MyApplication.instance
                                    .getCurrentUser().userId)) {
                        book.setOwnerReadState(Book.DEFAULT_VALUE);
                    }
                    // Result code 1 reports a change to an activity that started this one for a
                    // result; booksChanged is set on the current user object.
                    setResult(1);
                    MyApplication.instance
                            .getCurrentUser().booksChanged = true;
                    // Redraws the buttons; a new state of 2 (读过) now opens the comment dialog
                    // because firstLoad is false after the first render.
                    updateReadState();
                    requesting = false;
                    break;
                case 7:
                    // Tag change rejected with a server message in msg.obj; same cleanup as case
                    // 5.
                    Book.DEFAULT_VALUE = -1;
                    requesting = false;
                    if (msg.obj != null) {
                        Toast.makeText(BookActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // Plain messages from other calls: msg.obj is shown when present.
                case 24:
                case 3:
                    if (msg.obj != null) {
                        Toast.makeText(BookActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // Reply of BookApi.settingBook with the status just set in msg.obj; the button
                // label follows it, CAN_BORROW reading 可借 to the owner and 借阅 to everyone else.
                case 4:
                    book.setBookType("");
                    String value = (String) msg.obj;
                    switch (value) {
                        case "CAN_BORROW":
                            if (isOwner) {
                                BtnBorrow.setText("可借");
                            } else
                                BtnBorrow.setText("借阅");
                            break;
                        case "NO_CAN_BORROW":
                            BtnBorrow.setText("不可借");
                            break;
                        case "PRIVATE":
                            BtnBorrow.setText("私人");
                            break;
                        case "DELETE":
                            BtnBorrow.setText("已删除");
                            BtnBorrow.setEnabled(false);
                            // State 4 matches no tag case, so later updateReadState calls leave
                            // all three tags unselected.
                            book.setReadState(4);
                            updateReadState();
                            // Same change report as a successful tag update.
                            setResult(1);
                            MyApplication.instance
                                    .getCurrentUser().booksChanged = true;
                            break;
                        default:
                            break;
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, which this Handler
            // does not override.
            return false;
        }
    });
    boolean requesting;//状态改变的网络请求进行中

    /**
     * One listener for every clickable view registered in initViews, dispatched on view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_top_back:
                    finish();
                    break;
                case R.id.btn_top_more:
                    // The more button opens the delete and QR popup anchored at Topview.
                    deleteBookDialog(Topview);
                    break;
                case R.id.btn_book_todouban:
                    // Douban details need an ISBN; without one the click does nothing.
                    if (!(TextUtils.isEmpty(book.getIsbn()))) {
                        Intent intent = new Intent(BookActivity.this, DoubanActivity.class);
                        intent.putExtra("ISBN", book.getIsbn());// 第一个activity向第二个activity传值
                        startActivity(intent);
                    }
                    break;
                case R.id.book_owner_photo:// 查看持有者信息，持有者是自己时不跳转
                    if (!(book.getBookUid()
                            .equals(MyApplication.instance
                                    .getCurrentUser().userId))) {
                        Intent intent = new Intent(BookActivity.this, FriendUserActivity.class);
                        intent.putExtra("uid", book.getBookUid());
                        startActivity(intent);

                    }
                    break;

            case R.id.activity_book_liner_show_summary:// 显示完整的简介
                // The label doubles as the expanded/collapsed flag: 更多 means the summary is
                // collapsed.
                if (TvMoreintroduce.getText().equals("更多")) {

                    //将默认的显示三行改为显示全部
                    tvBookSummary.setMaxLines(5000);
                    TvMoreintroduce.setText("收起");
                    AnimationUtil.expand(
                            tvBookSummary);

                } else {
                    // Collapse animates first and restores the 3-line limit and the 更多 label only
                    // when the animation ends, so the text is not cut before the view shrinks.
                    AnimationUtil.collapse(
                            tvBookSummary,
                            new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(
                                        Animation animation) {
                                    tvBookSummary.setMaxLines(3);
                                    TvMoreintroduce.setText("更多");
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {
                                }
                            });
                }
                // Runs in both branches; for an empty summary this sets the 暂无介绍 text that
                // showBookInfo stored in book.
                tvBookSummary.setText(book.getSummary());

                break;
                case R.id.book_activity_linerhave:
                    // Opens the list of other holders, passing the book and its deposit.
                    if (book != null) {
                        Intent intent = new Intent(BookActivity.this, LinerBookerActivity.class);
                        Bundle data = new Bundle();
                        data.putParcelable("book", book);
                        intent.putExtras(data);
                        intent.putExtra("deposit", deposit);
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_book_wangread:// 想看图书
                    // Each tag button toggles: when selected it sends 0 to clear, otherwise its
                    // own state (想读 1, 在读 3, 读过 2), the same numbers the handler derives from
                    // toThink, inRead and toRead.
                    if (view.isSelected()) {
                        updateBookStatus(0);
                    } else {
                        updateBookStatus(1);
                    }
                    break;
                case R.id.activity_book_reading:// 在读
                    if (view.isSelected()) {
                        updateBookStatus(0);
                    } else {
                        updateBookStatus(3);
                    }
                    break;
                case R.id.activity_book_readed:// 读过
                    if (view.isSelected()) {
                        updateBookStatus(0);
                    } else {
                        updateBookStatus(2);
                    }
                    break;

                case R.id.activity_book_rela_bookinfo:
                    Intent intent = new Intent(BookActivity.this, BookinfoActivity.class);
                    Bundle data = new Bundle();
                    data.putParcelable("book", book);
                    intent.putExtras(data);
                    startActivity(intent);
                    break;
                case R.id.book_activity_btn_borrow://借阅状态点击一次，弹出一个选择框，
                    // Needs a book id, taken from the intent or from the detail reply.
                    if (!TextUtils.isEmpty(book.getBookId())) {
                        // Owners choose a status from a dialog unless the book is drifting; other
                        // users can only borrow, and only while the label reads 借阅.
                        if (isOwner){
                            if(!isWalkBook) {
                                PopupListAdapter adapter = new PopupListAdapter(BookActivity.this);
                                adapter.addItems(borrowStates);
                                new AlertDialog.Builder(BookActivity.this).setTitle("设置图书状态")
                                        .setAdapter(adapter, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int position) {

                                                // A choice equal to the current label sends nothing;
                                                // otherwise the position picks the status value,
                                                // e.g. position 1 sends NO_CAN_BORROW, and the reply
                                                // arrives at handler case 4.
                                                if (!(BtnBorrow.getText()
                                                        .equals(borrowStates[position]))) {
                                                    String[] values = {"CAN_BORROW"};
                                                    switch (position) {
                                                        case 0:
                                                            values[0] = "CAN_BORROW";
                                                            break;
                                                        case 1:
                                                            values[0] = "NO_CAN_BORROW";
                                                            break;
                                                        case 2:
                                                            values[0] = "PRIVATE";
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    if (position != 3) {
                                                        BookApi.settingBook(
                                                                handler,
                                                                book.getBookId(),
                                                                values[0], "");
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).show();
                            }else {
                                Toast.makeText(BookActivity.this, "漂流书不能设置状态", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The label set by showBookInfo or case 4 decides borrowing; any other
                            // label such as 不可借, 私人 or 外借中 makes the click do nothing.
                            if (BtnBorrow.getText().toString().equals("借阅")) {
                                intent = new Intent();
                                intent.setClass(BookActivity.this,
                                        BorrowActivity.class);
                                intent.putExtra("deposit", deposit);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("book", book);
                                intent.putExtras(bundle);
                                // The walkbook extra carries an empty value; its presence alone
                                // marks the request as a drifting-book borrow.
                                if (isWalkBook){
                                    intent.putExtra("walkbook","");
                                }
                                startActivityForResult(intent, 1);
                            }
                        }
                    }
                    break;
                case R.id.layout_borrow_info:
                    startActivity(new Intent(BookActivity.this, HelpActivity.class));
                    break;
                case R.id.book_activity_tv_moretalk://更多评论按钮
                    // Acts only while labelled 更多. Loaded but unshown comments are revealed first,
                    // and the next page is requested only once all are shown. E.g. pageSize 10,
                    // totalCount 25: the first render shows 1, the first click shows 10, the
                    // second fetches page 2 and shows 20, the third fetches page 3 and shows 25,
                    // and the button then hides.
                    if (TvMoretalk.getText().toString()
                            .equals("更多")) {
                        if (adapter.getCount() < communities.size()) {
                            showTalkList();
                        } else {
                            pageIndex++;
                            BookApi.getBookInfo(handler, book.getBookUid(), book.getBookId(),
                                    pageIndex, pageSize);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @BindView(R.id.top_bar)
    RelativeLayout topBar;//顶栏

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_book_new);
        ButterKnife.bind(this);
        initViews();



        // With no owner uid, the owner and comment block is hidden and the current user's id
        // becomes the owner uid, so the request is made for the user's own copy.
        if (TextUtils.isEmpty(book.getBookUid())) {
            relativeBookUserComment.setVisibility(View.GONE);
            book.setBookUid(MyApplication.instance.getCurrentUser().userId);
        } else {
            if (book.getBookUid().equals(
                    MyApplication.instance.getCurrentUser().userId)) {
                // isOwner picks owner labels over borrower labels in showBookInfo and case 4, and
                // sends borrow button clicks to the status dialog.
                isOwner = true;
                imgTopMore.setVisibility(View.VISIBLE);// 只显示我自己的
            }
        }
        // The first comment page comes back together with the details and is handled by case 0.
        BookApi.getBookInfo(handler, book.getBookUid(), book.getBookId(), pageIndex, pageSize);
    }


    /**
     * 初始化所有的UI,设置监听事件
     */
    private void initViews() {

        // book and bookOwner are created fresh here; listeners, the adapter and the scroll fade
        // are wired only when a bookId extra was passed.
        bookOwner = new User();
        book = new Book();

        book.setIsbn(getIntent().getStringExtra("ISBN"));// ISBN
        book.setBookUid(getIntent().getStringExtra("bookUid"));//书友Id
        book.setBookId(getIntent().getStringExtra("bookId"));//书的id

        if (book.getBookId() != null) {
            if (TextUtils.isEmpty(book.getBookUid())) {
            } else {
            }
            AppLogger.verbose("BookActivity", "isbn" + book.getIsbn() + "bookId" + book.getBookId() + "bookUid" + book.getBookUid());
            this.applyStatusBarLayout(this, topBar, rela_topbar2);
            // On KitKat and later the header height becomes its measured height plus
            // DeviceUtil.STATUS_BAR_HEIGHT.
            if (AppInfoUtil.IS_KITKAT_OR_HIGHER) {
                // 不应该把图片放到屏幕顶部，否则会被状态栏盖住一部分
                LinearLayout.LayoutParams topViewLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewUtil.measureHeight(RelaTop) + DeviceUtil.STATUS_BAR_HEIGHT);
                RelaTop.setLayoutParams(topViewLp);

            }

            imgTopBack.setOnClickListener(clickListener);
            imgTopMore.setOnClickListener(clickListener);
            Linerhave.setOnClickListener(clickListener);
            imgTodouban.setOnClickListener(clickListener);
            btnWangread.setOnClickListener(clickListener);
            btnReading.setOnClickListener(clickListener);
            btnReaded.setOnClickListener(clickListener);
            imgbookOwnerPhoto.setOnClickListener(clickListener);
            BtnBorrow.setOnClickListener(clickListener);
            layoutSummary.setOnClickListener(clickListener);
            TvMoretalk.setOnClickListener(clickListener);
            LinerShowCatlog.setOnClickListener(clickListener);
            rela_bookinfo.setOnClickListener(clickListener);
            liner_walkbook.setOnClickListener(clickListener);
            // Starts empty; showBookInfo and showTalkList fill it from communities.
            adapter = new CommunityAdapter(this);
            ListviewTalk.setAdapter(adapter);
            // Positions index communities directly, which works because the adapter holds a
            // leading slice of that list; the uid is passed on as a string.
            ListviewTalk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //跳转到个人信息界面
                    Community community = communities.get(position);
                    if (!TextUtils.isEmpty("" + community.getUid())) {
                        Intent intent = new Intent(BookActivity.this, FriendUserActivity.class);
                        intent.putExtra("uid", "" + community.getUid());
                        startActivity(intent);
                    }
                }
            });
            // Fades the second top bar in over the first 200 pixels of scroll. t / 2 is integer
            // division before / 100f, so t = 150 gives 75 / 100 = 0.75 and t = 200 gives 1.0; past
            // 200 the alpha keeps its last value.
            scroll.setScrollViewListener(new MyScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(MyScrollView scrollView, int l, int t, int oldl,
                                             int oldt) {
                    AppLogger.verbose("onScrollChanged", l + "&" + t + "&" + oldl + "&" + oldt);
                    if (t <= 200) {
                        // 按滚动距离逐渐改变顶栏透明度
                        float alpha = t / 2 / 100f;
                        AppLogger.verbose("onScrollChanged", alpha + "");
                        rela_topbar2.setAlpha(alpha);

                    }
                }

            });
            layoutBorrowInfo.setOnClickListener(clickListener);
        }
    }


    private void updateReadState() {
        // All three tag buttons are reset first, then at most one is selected from readState: 1
        // 想读, 2 读过, 3 在读; any other value, such as 0 or 4, leaves none selected. The selected one
        // also gets white text.
        btnReading.setSelected(false);
        btnWangread.setSelected(false);
        btnReaded.setSelected(false);
        btnReading.setTextColor(getResources().getColor(R.color.bookstate_text));
        btnReaded.setTextColor(getResources().getColor(R.color.bookstate_text));
        btnWangread.setTextColor(getResources().getColor(R.color.bookstate_text));
        // 添加想读，在读、已读标签之时间
        switch (book.getReadState()) {
            case 1:
                btnWangread.setSelected(true);
                btnWangread.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                btnReaded.setSelected(true);
                btnReaded.setTextColor(getResources().getColor(R.color.white));
                // Because firstLoad is true during the first render and the rebuild after a
                // comment, the prompt appears only after the user marks the book as read.
                if (!firstLoad) {
                    showCommentDialog();
                }
                break;
            case 3:
                btnReading.setSelected(true);
                btnReading.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        // For drifting books the line keeps the notice written by showWalkBookState; otherwise it
        // describes the owner's state with the same 1/2/3 numbering.
        if(isWalkBook){
        }else {
            switch (book.getOwnerReadState()) {
                case 1:
                    tvReadState.setText("ta想读这本书");
                    break;
                case 2:
                    tvReadState.setText("ta读过这本书");
                    break;
                case 3:
                    tvReadState.setText("ta正在读这本书");
                    break;
                default:
                    tvReadState.setText("");
                    break;
            }
        }
    }
    /**
     * Holds the owner's reading state or the drifting-book notice.
     */
    @BindView(R.id.tv_read_state)
    TextView tvReadState;
    @BindView(R.id.activity_book_walkline)
    View walkline;//漂流书的线
    /**
     * Restyles the screen for a drifting book: hides the owner menu, shows the walk line and
     * arrow, puts a notice in the read-state line, and gives the borrow button a fixed 50×35 dp
     * size with 10 dp side margins aligned right; the layout params are applied to BtnBorrow only
     * at the end.
     */
    void showWalkBookState(){
        //如果是漂流书，则通过设置一个状态提示用户，这是一本漂流书
        //设置顶部栏显示方式
        imgTopMore.setVisibility(View.GONE);
        //设置借阅按钮的大小
        RelativeLayout.LayoutParams relp = new RelativeLayout.LayoutParams(FlowLayout.dp2px(
                BookActivity.this,50.0F),FlowLayout.dp2px(
                BookActivity.this,35.0F));
        relp.setMargins(FlowLayout.dp2px(BookActivity.this, 10.0F), 0, FlowLayout.dp2px(
                BookActivity.this, 10.0F), 0);
        relp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        //设置标签线
        walkline.setVisibility(View.VISIBLE);
        img_walkbookmore.setVisibility(View.VISIBLE);
        //修改随身书的状态显示方式
        tvReadState.setTextColor(getResources().getColor(R.color.walkbookline));
        tvReadState.setText("这是一本漂流书，查看漂流历程。");
        BtnBorrow.setLayoutParams(relp);
    }
    /**
     * 显示图书的信息，在第一次加载完成之后
     */
    public void showBookInfo() {
        // The cover is loaded as a bitmap; once ready it is shown and a capture of the image view
        // is blurred into the RelaTop header background.
        Glide.with(getApplicationContext()).load(book.getImage()).asBitmap().error(R.drawable.book).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                bookImage.setImageBitmap(resource);
                BlurUtils.blur(BitmapCache.captureView(bookImage), BookActivity.this, RelaTop);

            }
        });
        TvHavedcount.setText(book.getOwnerCount() + "人有这本书");
        tvBookName.setText(book.getTitle());
        tvBookRating.setText(book.getRating());
        if (!TextUtils.isEmpty(book.getRating())) {
            // The Douban rating string is halved for the rating bar, e.g. "8.6" gives 4.3.
            RatingDouban.setRating((float) (Float.valueOf(
                    book.getRating()) / 2.0));
        }
        if(TextUtils.isEmpty(book.getAuthor())){
            book.setAuthor("暂无作者信息");
        }

        // The author line is author/publisher, with /pubTime added only when a publication time
        // exists.
        if (TextUtils.isEmpty(book.getPubTime())) {
            tvBookAuthor.setText(book.getAuthor() + "/"
                    + book.getPublisher());
        } else {
            tvBookAuthor
                    .setText(book.getAuthor() + "/"
                            + book.getPublisher() + "/"
                            + book.getPubTime());
        }

        tvBookPrice.setText("押金：" + deposit);
        // An empty summary is replaced in book by 暂无介绍 and the expand label hidden; the text view
        // itself is not set on this path.
        if (TextUtils.isEmpty(book.getSummary())) {
            book.setSummary("暂无介绍");
            TvMoreintroduce.setVisibility(View.GONE);
        } else {
            tvBookSummary.setText(book.getSummary());
        }
        updateReadState();
        // onCreate fills an empty bookUid with the current user's id, so this branch is reached
        // only if that id is empty as well.
        if (TextUtils.isEmpty(book.getBookUid())) {
            relativeBookUserComment.setVisibility(View.GONE);

        } else {
            //更新布局数据
            Glide.with(this).load(bookOwner.getAvatar()).placeholder(R.drawable.ic_photo).bitmapTransform(new Transformation[]{new image.transform.shape.circle.CircleTransform(this)}).into(imgbookOwnerPhoto);
            tvbookUserName.setText(bookOwner.getNickname());
            tvBookAddress.setText(bookOwner.getAddress());
            // Distance is computed from the owner's coordinates, which are NaN when the reply
            // lacked them.
            tvBookDistance.setText(DistanceFormatter.formatDistance(bookOwner.getLatitude(),bookOwner.getLongitude()));
            // Maps the server status to a label and an enabled state: owners keep the button
            // enabled for every status except DELETE and TO_BORROW so they can change it, while
            // other users get an enabled button only for CAN_BORROW or an unknown status.
            switch (book.getBookStatus()) {
                case "CAN_BORROW":
                    if (isOwner) {
                        setBorrowButton(true, "可借");
                    } else {
                        setBorrowButton(true, "借阅");
                    }
                    break;
                case "NO_CAN_BORROW":
                    if (isOwner) {
                        setBorrowButton(true, "不可借");
                    } else {
                        setBorrowButton(false, "不可借");
                    }
                    break;
                case "DELETE":
                    setBorrowButton(false, "已删除");
                    break;
                case "PRIVATE":
                    if (isOwner) {
                        setBorrowButton(true, "私人");
                    } else {
                        setBorrowButton(false, "私人");
                    }
                    break;
                case "TO_BORROW":
                    setBorrowButton(false, "外借中");
                    break;
                default:
                    setBorrowButton(true, "借阅");
                    break;
            }
            // The drifting-book styling runs after the status label is set, so the resized button
            // keeps that label.
            if (isWalkBook){
            //判断书籍是否是流动图书，如果是则更改样式
                showWalkBookState();
            }
        }


        // Only the first loaded comment is previewed; the 更多 button reveals the rest through
        // showTalkList.
        if (communities.size() > 0) {
            adapter.prependCommunity(communities.get(0));
        }
        updateMoreTalkButton();
        firstLoad = false;
    }

    /**
     * 将所有的书籍更新
     */
    void showTalkList() {
        // Replaces the adapter content with every comment loaded so far, across all fetched pages.
        adapter.clearCommunities();
        adapter.addCommunities(communities);
        updateMoreTalkButton();
    }

    /**
     * 设置书的布局状态
     *
     * @param enabled 是否能被借阅
     * @param title   书的状态
     */
    public void setBorrowButton(boolean enabled, String title) {
        // Disabled buttons get the msgdeal colour and ignore clicks; enabled ones use bookboorow.
        BtnBorrow.setText(title);
        if (enabled) {
            BtnBorrow.setTextColor(getResources().getColor(R.color.bookboorow));
        } else {
            BtnBorrow.setTextColor(getResources().getColor(R.color.msgdeal));
        }
        BtnBorrow.setEnabled(enabled);
    }

    /**
     * 更新更多按钮
     */
    public void updateMoreTalkButton() {
        // With no comments at all the button stays visible as a disabled 暂无书友评论 note; otherwise it
        // shows 更多 only while fewer than totalCount comments are displayed.
        if (totalCount == 0) {
            TvMoretalk.setVisibility(View.VISIBLE);
            TvMoretalk.setText("暂无书友评论");
            TvMoretalk.setEnabled(false);
        } else {
            TvMoretalk.setText("更多");
            TvMoretalk.setEnabled(true);
            if (adapter.getCount() < totalCount) {
                TvMoretalk.setVisibility(View.VISIBLE);
            } else {
                TvMoretalk.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 显示评论
     */
    void showCommentDialog() {

        // Submitting sends the score and text with the book id; the handler treats what 1 as
        // failure and what 2 as success, which reloads page 1 so the new comment shows.
        new CommentDialog(this, 0, "评论此书",
                new CommentDialog.CommentSubmitListener() {
                    @Override
                    public void onCommentSubmitted(int score, String comment) {
                        BookApi.commentBook(score, comment,
                                book.getBookId(), handler);
                    }
                }, R.style.Dialog).show();
    }

    /**
     * 更新
     *
     * @param bookState
     */
    public void updateBookStatus(int bookState) {
        // Only one tag request may be in flight at a time. Cases 5, 6 and 7 of the handler clear this flag.
        if (requesting) {
            // A tap while a tag request is still pending only shows this toast and sends nothing.
            Toast.makeText(this, "点的太快啦", Toast.LENGTH_SHORT).show();
        } else {
            // The requested state waits in the static Book.DEFAULT_VALUE until case 6 copies it
            // into book, or cases 5 and 7 reset it to -1.
            Book.DEFAULT_VALUE = bookState;
            BookApi.collectBook(bookState, handler,
                    book.getBookId(), book.getBookUid());
            requesting = true;
        }
    }

    public void deleteBookDialog(View view) {
        // items is final so the popup callback can map the selected position back to its label.
        final ArrayList<String> items = new ArrayList<String>();
        items.add("删除藏书");
        items.add("二维码");
        // popupStyle is static and is set again before every show.
        PopupHelper.popupStyle = 1;
        PopupHelper.showPopupMenu(this, view, items, new PopupHelper.ItemSelectCallback() {
            @Override
            public void onItemSelected(int position) {
                String alter = items.get(position);
                switch (alter) {
                    case "二维码":
                        // Built on first request only; the payload map holds just the ids that are
                        // non-empty, each parsed as a long.
                        if (qrCodeBitmap == null) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            if(!(book.getBookUserId()==null||book.getBookUserId().equals("")))
                            data.put("bookUserId", Long.parseLong(book.getBookUserId()));
                            if(!(book.getBookUid()==null||book.getBookUid().equals("")))data.put("bookUid", Long.parseLong(book.getBookUid()));
                            if(!(book.getBookId()==null||book.getBookId().equals("")))data.put("bookId", Long.parseLong(book.getBookId()));
                            qrCodeBitmap = QrCodeEncoder.createQrBitmap(data, 5);
                        }
                        // Hands the cached bitmap to ImageDetailLauncher with img_twocode as the
                        // source view.
                        ImageDetailLauncher.showBitmap(BookActivity.this, qrCodeBitmap, img_twocode);
                        break;
                    case "删除藏书":
                        // Deletion needs confirmation; the DELETE status then comes back through
                        // handler case 4, which disables the button, clears the tags and reports
                        // the change.
                        AlertDialogUtils.showConfirmDialog(BookActivity.this, "确认删除藏书",
                                "删除", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BookApi.settingBook(handler, book.getBookId(), "DELETE", "");
                                    }
                                });
                    default:
                        break;


                }
            }
        });
    }
}
