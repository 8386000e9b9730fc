/*
 * Lets the user arrange up to five recommended books in a row of slots and send the chosen ids to
 * the server. onCreate builds the slots from the "booklist" extra and asks BookApi for pages of
 * the user's own books. The shared handler appends each page to the grid adapter and also handles
 * the reply to the final submit. Slot taps drive a small selection state kept in slotSelected,
 * slotFilled and selectedSlot, while bookIds holds the book id for each slot index. Tapping a grid
 * cover writes into the selected slot through fillSlot, and the confirm button reads bookIds in
 * display order and posts them as one comma-joined string.
 */
package com.lanrovik.book.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.Book;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AnimationUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapCache;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.MyGridView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingBookActivity extends BaseActivity {

    @BindView(R.id.id_top_back)
    ImageButton idTopBack;

    @BindView(R.id.settingbook_tv_ok)
    TextView settingbookTvOk;

    @BindView(R.id.top_bar)
    RelativeLayout topBar;

    /**
     * Slot views from left to right are imgbook, imgbook1 … imgbook4, matching slot indices 0 to 4
     * in slotViews, slotSelected, slotFilled and bookIds.
     */
    @BindView(R.id.settingbook_imgbook)
    ImageView settingbookImgbook;

    @BindView(R.id.settingbook_imgbook1)
    ImageView settingbookImgbook1;

    @BindView(R.id.settingbook_imgbook2)
    ImageView settingbookImgbook2;

    @BindView(R.id.settingbook_imgbook3)
    ImageView settingbookImgbook3;

    @BindView(R.id.settingbook_imgbook4)
    ImageView settingbookImgbook4;

    @BindView(R.id.settingbook_gridview)
    MyGridView settingbookGridview;

    @BindView(R.id.settingbook_tv_more)
    TextView tv_more;

    //推荐真好书
    public ArrayList<Book> bookList = new ArrayList<>();
    /**
     * Holds only the most recently parsed page; it is replaced for each reply and its contents are
     * appended to the adapter.
     */
    private ArrayList<Book> recommendBooks = new ArrayList<>();
    /**
     * Book id per slot index 0–4, with "" meaning empty; initViews adds five entries, so every
     * later get or set by slot index relies on that size.
     */
    private ArrayList<String> bookIds = new ArrayList<>();

    /**
     * Overwritten in onCreate by the "uid" intent extra, which is the value later used for paging
     * requests.
     */
    private String uid = MyApplication.instance.getCurrentUser().uid;
    /**
     * page is 1-based; pageSize books (9) are requested per call, and totalCount from each reply
     * decides whether more pages exist.
     */
    private int page = 1;
    private int pageSize = 9, totalCount = 0;

    //实现选择、删除、添加、替换操作（TODO优化）
    private ArrayList<View> slotViews = new ArrayList<>();
    /**
     * A slot can be selected (highlighted, waiting for a book or a swap partner) and filled
     * independently of each other.
     */
    private boolean[] slotSelected = new boolean[5]; // 表示每个位置是否被选中
    private boolean[] slotFilled = new boolean[5];// 表示每个位置是否已有内容
    /**
     * Set by slot taps and read by grid taps as the target slot; -1 means no target.
     */
    private int selectedSlot = -1; // 当前选中的空位，初始为无效值-1

    /**
     * 书友个人
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 10 carries a JSON page of the user's books; what 11 carries the reply to the
            // submit sent by the confirm button.
            switch (msg.what) {
                case 10:
                    String result = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A missing totalCount parses as 0, which hides the more label after any
                        // page.
                        totalCount = obj.optInt("totalCount");
                        // getJSONArray throws if "domains" is absent, which sends control to the
                        // catch block below.
                        JSONArray array = obj.getJSONArray("domains");
                        int len = array.length();
                        recommendBooks = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            JSONObject book = array.getJSONObject(i);
                            Book temp = new Book();
                            temp.setBookId(book.optString("bookId"));
                            temp.setTitle(book.optString("title"));
                            // The isbn field is stored as the book's id, separate from bookId,
                            // which is the value the slots and the submit use.
                            temp.setId(book.optString("isbn"));
                            temp.setCoverUrl(book.optString("image"));
                            temp.setOwnerId(book.optString("bookUid"));
                            temp.setAuthor(book.optString("author"));
                            temp.setTotalPages(book.optString("pages"));
                            recommendBooks.add(temp);
                        }
                        gridAdapter.append(recommendBooks);
                        // 更多图书
                        if (gridAdapter.getCount() < totalCount) {
                            tv_more.setVisibility(View.VISIBLE);
                            tv_more.setText("更多藏书");
                        } else {
                            tv_more.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Rolls the page counter back so the next tap on the more label asks for
                        // the same page again; the first page is never rolled below 1.
                        if (page > 1) {
                            page--;
                            tv_more.setText("更多藏书");
                        }
                    }
                    break;
                case 11:
                    result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean resu = object.optBoolean("result");
                        // A false or missing result leaves the screen open with no message.
                        if (resu) {
                            Toast.makeText(SettingBookActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                            // ☆☆☆☆ 是否需要更新cureentUser的推荐书籍信息?
                            MyApplication.instance.getCurrentUser().goodBooksUpdated = true;
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });
    /**
     * Created in initViews; the handler only dereferences it when a reply arrives, after onCreate
     * has set it.
     */
    private BookGridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_book);
        ButterKnife.bind(this);
        initViews();
        // Paging needs a non-empty uid; without one no request is sent and the grid stays empty.
        uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            AppLogger.verbose("SettingBookActivity", uid);
            BookApi.getBookUserList(uid, page, pageSize, handler);
        }
    }

    private void initViews() {
        setLayoutParams(findViewById(R.id.view_top_my));
        // Example: on a 1080 px wide screen width is 216, so slot sizes run 196×226, 206×236,
        // 216×246, 206×236 and 196×226, making the middle slot the largest.
        int width = DeviceUtil.SCREEN_WIDTH / 5;
        // slot
        settingbookImgbook.setImageResource(R.drawable.p_addrecomment_bg);
        settingbookImgbook1.setImageResource(R.drawable.p_addrecomment_bg);
        settingbookImgbook2.setImageResource(R.drawable.p_addrecomment_bg);
        settingbookImgbook3.setImageResource(R.drawable.p_addrecomment_bg);
        settingbookImgbook4.setImageResource(R.drawable.p_addrecomment_bg);

        settingbookImgbook.setLayoutParams(new LinearLayout.LayoutParams(width - 20, width + 10));
        settingbookImgbook1.setLayoutParams(new LinearLayout.LayoutParams(width - 10, width + 20));
        settingbookImgbook2.setLayoutParams(new LinearLayout.LayoutParams(width, width + 30));
        settingbookImgbook3.setLayoutParams(new LinearLayout.LayoutParams(width - 10, width + 20));
        settingbookImgbook4.setLayoutParams(new LinearLayout.LayoutParams(width - 20, width + 10));

        settingbookImgbook.setOnClickListener(clickListener);
        settingbookImgbook1.setOnClickListener(clickListener);
        settingbookImgbook2.setOnClickListener(clickListener);
        settingbookImgbook3.setOnClickListener(clickListener);
        settingbookImgbook4.setOnClickListener(clickListener);
        tv_more.setOnClickListener(clickListener);

        // The order of these adds fixes the slot index of each view for slotViews.get(slot).
        slotViews.add(settingbookImgbook);
        slotViews.add(settingbookImgbook1);
        slotViews.add(settingbookImgbook2);
        slotViews.add(settingbookImgbook3);
        slotViews.add(settingbookImgbook4);

        idTopBack.setOnClickListener(clickListener);
        settingbookTvOk.setOnClickListener(clickListener);

        gridAdapter = new BookGridAdapter(this);
        settingbookGridview.setAdapter(gridAdapter);

        // 展示用户已推荐的真好书
        bookList = getIntent().getParcelableArrayListExtra("booklist");
        if (bookList == null) {
            bookList = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                bookList.add(new Book());
            }
        }
        // bookIds must hold five entries before the loop below calls set by slot index.
        for (int i = 0; i < 5; i++) {
            bookIds.add("");
        }
        if (bookList.size() > 0) {
            ImageView imageView = null;
            int slotIndex = -1;
            // Books are placed centre-out: list index 0 goes to slot 2, then 1 to slot 1, 2 to
            // slot 3, 3 to slot 0 and 4 to slot 4, so the first book sits in the largest middle
            // slot.
            for (int i = 0, len_ = bookList.size(); i < len_; i++) {
                switch (i) {
                    case 0:
                        imageView = settingbookImgbook2;
                        slotIndex = 2;
                        break;
                    case 1:
                        imageView = settingbookImgbook1;
                        slotIndex = 1;
                        break;
                    case 2:
                        imageView = settingbookImgbook3;
                        slotIndex = 3;
                        break;
                    case 3:
                        imageView = settingbookImgbook;
                        slotIndex = 0;
                        break;
                    case 4:
                        imageView = settingbookImgbook4;
                        slotIndex = 4;
                        break;
                    default:
                        slotIndex = -1;
                        break;
                }
                // A book without a cover leaves its slot looking empty and unfilled, but its id is
                // still recorded in bookIds below.
                if (!TextUtils.isEmpty(bookList.get(i).getCoverUrl())) {
                    Glide.with(this).load(bookList.get(i).getCoverUrl()).placeholder(R.drawable.book).into(imageView);
                    slotFilled[slotIndex] = true;
                }
                bookIds.set(slotIndex, bookList.get(i).getBookId());
                AppLogger.verbose("idlist", "" + bookIds.get(i));
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_top_back:
                    selectedSlot = -1;
                    finish();
                    break;
                case R.id.settingbook_tv_ok:
                    selectedSlot = -1;
                    // 推荐真好书
                    int pos;
                    // Walks slots in the same centre-out order used by initViews (2, 1, 3, 0, 4),
                    // so ids go out in the order the books were first listed; empty ids and
                    // repeats are skipped.
                    ArrayList<String> postList = new ArrayList<String>();
                    for (int i = 0; i < 5; i++) {
                        switch (i) {
                            case 0:
                                pos = 2;
                                break;
                            case 1:
                                pos = 1;
                                break;
                            case 2:
                                pos = 3;
                                break;
                            case 3:
                                pos = 0;
                                break;
                            case 4:
                                pos = 4;
                                break;
                            default:
                                pos = -1;
                                break;
                        }
                        String bookId = bookIds.get(pos);
                        if (!TextUtils.isEmpty(bookId)) {
                            if (!postList.contains(bookId)) {
                                postList.add(bookId);
                            }
                        }
                    }
                    // Example: bookIds ["a", "", "b", "c", "b"] is read as b, "", c, a, b and
                    // yields "b,c,a".
                    String ids = StringUtils.join(postList, ",");
                    // When every slot is empty the join is an empty string and the request is sent
                    // as DELETE instead.
                    if (postList.size() > 0) {
                        // 新增真好书
                        BookApi.pushGoodBooks(ids, "INSERT", handler);
                    } else {
                        // 删除全部
                        BookApi.pushGoodBooks(ids, "DELETE", handler);
                    }
                    break;
                // Slot taps only record the index here; the shared block after the switch decides
                // what the tap does.
                case R.id.settingbook_imgbook: // 标记位置
                    selectedSlot = 0;
                    break;
                case R.id.settingbook_imgbook1: // 标记位置
                    selectedSlot = 1;
                    break;
                case R.id.settingbook_imgbook2:
                    selectedSlot = 2;
                    break;
                case R.id.settingbook_imgbook3:
                    selectedSlot = 3;
                    break;
                case R.id.settingbook_imgbook4:
                    selectedSlot = 4;
                    break;
                case R.id.settingbook_tv_more:
                    selectedSlot = -1;
                    // The label text doubles as a busy flag: while it shows the loading text,
                    // further taps do nothing until the handler resets it.
                    if (tv_more.getText().toString().equals("更多藏书")) {
                        page++;
                        BookApi.getBookUserList(uid, page, pageSize, handler);
                        tv_more.setText("加载中...");
                    }
                    break;
            }
            // 处理目标视图的颜色变化及事件
            if (selectedSlot != -1) {
                if (!slotSelected[selectedSlot]) {
                    // 如果没有选中，则选中并记录
                    if (!slotFilled[selectedSlot]) {
                        //选中空的
                        slotSelected[selectedSlot] = true;
                        clearSelection(v, selectedSlot);//取消其他选中，删除选中背景，显示当前选中
                    } else {
                        // 点击已填充的槽位 之前没选中
                        for (int i = 0; i < 5; i++) {
                            // The first selected slot found is the swap partner; if it was empty
                            // the filled flags move with the book, and if both were filled only
                            // their contents trade places.
                            if (slotSelected[i]) {
                                //需要交换替换
                                if (!slotFilled[i]) {
                                    slotFilled[selectedSlot] = false;//取消当前位置填充的背景
                                    slotFilled[i] = true;//给已选择的加上填充的背景
                                }
                                // 交换两个空位
                                swapSlots(v, slotViews.get(i), selectedSlot, i);
                                // Returning here skips the selection step below, since swapSlots
                                // has already cleared every selection.
                                return;
                            }
                        }
                        // 没有其他已选空位-只是选中要替换的空位
                        slotSelected[selectedSlot] = true;//标记选中空位
                        // No other slot is selected, so this filled slot becomes the target that a
                        // later grid tap will replace or a second tap will empty.
                        clearSelection(v, selectedSlot);//去掉其他已选空位的选中状态
                    }
                } else {
                    // 已选中空位
                    if (slotFilled[selectedSlot]) {
                        //选中的已有图书，清空它
                        clearSlot(v, selectedSlot);//取消当前选中的位置
                        // Resetting selectedSlot stops grid taps from targeting the slot that was
                        // just emptied.
                        selectedSlot = -1;
                    }
                }
            }
        }
    };
    /**
     * Clears every slot's highlight and every selection except excludeSlot, then highlights v;
     * passing -1 deselects all slots and highlights none. Callers pass the tapped slot view as v,
     * so v and excludeSlot must refer to the same slot.
     */
    private void clearSelection(View v, int excludeSlot) {
        // 清除所有空位的选中状态
        settingbookImgbook.setBackground(null);
        settingbookImgbook1.setBackground(null);
        settingbookImgbook2.setBackground(null);
        settingbookImgbook3.setBackground(null);
        settingbookImgbook4.setBackground(null);
        for (int i = 0; i < 5; i++) {
            if (i != excludeSlot) {
                slotSelected[i] = false;//取消已经选中的
            }
        }
        if(excludeSlot!=-1){
            // 设置当前选中空位颜色
            v.setBackground(getResources().getDrawable(R.drawable.addbook_selected));
        }
    }

    /**
     * 点击网格添加图书到选中位置
     *
     * @param v 选中的图书
     * @param slot 选中位置的空位
     */
    public void fillSlot(final View v, final int slot) {
        // Only the grid adapter calls this, passing the tapped cover view and selectedSlot after
        // it has already written the book id into bookIds.
        if (v != null && slot != -1) {
            // 显示图书封面
            Bitmap bitmap = BitmapCache.captureView(v);//移动的是视图的截图
            ((ImageView) slotViews.get(slot)).setImageBitmap(bitmap);
            // 显示动画
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            // The slot picture changes at once, but its selected and filled flags change only when
            // the 800 ms fade-in starts, and the grid refresh then dims the newly chosen cover.
            alpha.setDuration(800);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    slotViews.get(slot).setBackground(null);//取消填充的背景
                    // selectedSlot is left as it was, so another grid tap before a new slot is
                    // chosen writes a different book into this same slot.
                    slotSelected[slot] = false;
                    slotFilled[slot] = true;
                    gridAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            slotViews.get(slot).startAnimation(alpha);
        }
    }

    /**
     * Called when a selected, filled slot is tapped again; shows the add-book image at once and,
     * as the fade-in starts, drops the slot's id and flags so the grid undims that book.
     */
    public void clearSlot(final View v, final int slot) {
        if (v != null && slot != -1) {
            // 清空图片
            ((ImageView) slotViews.get(slot)).setImageResource(R.drawable.ic_add_books);
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(800);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    slotViews.get(slot).setBackground(null);// 清空图片-背景
                    slotSelected[slot] = false;
                    // Writing "" marks the slot as empty for the submit step, which skips empty
                    // ids.
                    bookIds.set(slot,"");
                    slotFilled[slot] = false;
                    gridAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            slotViews.get(slot).startAnimation(alpha);
        }
    }

    /**
     * slot1 is the tapped filled slot and slot2 the previously selected one; their images are
     * swapped from screenshots of the views and their ids exchanged, while the caller has already
     * moved the filled flags. Every selection ends cleared and selectedSlot ends at -1.
     */
    public void swapSlots(View selectedView, final View targetView, int slot1, final int slot2) {
        // 先清空目标视图
        selectedSlot = -1;
        targetView.setBackground(null);
        slotSelected[slot2] = false;
        // 交换图片
        Bitmap selectedBitmap = BitmapCache.captureView(selectedView);
        Bitmap targetBitmap = BitmapCache.captureView(targetView);
        ((ImageView) selectedView).setImageBitmap(targetBitmap);
        ((ImageView) targetView).setImageBitmap(selectedBitmap);
        // 更新数据
        String temp1= bookIds.get(slot1);
        String temp2=bookIds.get(slot2);
        bookIds.set(slot1,temp2);
        bookIds.set(slot2,temp1);
        // 清除空位状态
        clearSelection(selectedView,-1);
        // 动画效果
        AnimationUtil.playAnimation(selectedView);
        AnimationUtil.playAnimation(targetView);
    }

    /**
     * 宫格样式 佳作
     *
     */
    private class BookGridAdapter extends BaseAdapter {
        /**
         * Lists the user's books in the grid; books grows through append as pages arrive, and each
         * cover tap fills the selected slot.
         */
        private Context context;
        private ArrayList<Book> books = new ArrayList<>();
        /**
         * One holder field is shared by every getView call and reassigned at the start of each, so
         * nothing in it outlives a single call.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;

        public BookGridAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(context);
        }

        public BookGridAdapter(Context ctx, ArrayList<Book> list) {
            books = list;
            context = ctx;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            AppLogger.verbose("CommunityAdapter", books.size() + "");
            holder = null;
            // Recycled rows keep their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.bookgrid_item, parent, false);
                holder = new ViewHolder();
                holder.coverView = (ImageView) view.findViewById(R.id.gridview_item_img);
                holder.authorView = (TextView) view.findViewById(R.id.gridview_item_tv_zuoze);
                holder.titleView = (TextView) view.findViewById(R.id.gridview_item_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Book book = books.get(index);
            // 恢复初始样式
            holder.coverView.setColorFilter(null);
            // A fresh listener is set on each bind, so a recycled row always acts on the book it
            // currently shows.
            holder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A book already in any slot is rejected before the missing-slot check, so a
                    // duplicate is reported even when no slot is selected.
                    if (bookIds.contains(book.getBookId())) {
                        Toast.makeText(SettingBookActivity.this, "这本书已经在推荐列表中了", Toast.LENGTH_SHORT).show();
                    } else if (selectedSlot == -1) {
                        Toast.makeText(SettingBookActivity.this, "请选择添加的位置", Toast.LENGTH_SHORT).show();
                    } else {
                        // The id is stored before fillSlot runs, so the contains check above
                        // already rejects this book on the next tap.
                        bookIds.set(selectedSlot, book.getBookId());
                        fillSlot(view, selectedSlot); // 选中的哪个位置点击变回去
                        AppLogger.verbose("goodbooks", "" + bookIds.size());
                    }
                }
            });
            //检查填充是否选中
            if (bookIds.contains(book.getBookId())) {
                // 设置ImageView的颜色滤镜为半透明黑色
                holder.coverView.setColorFilter(Color.parseColor("#77000000"));
            } else {
                // Covers whose id is in a slot are dimmed; all others are reset, because a
                // recycled row may still carry the filter of its previous book.
                holder.coverView.setColorFilter(null);
            }
            holder.titleView.setText("《" + book.getTitle() + "》");
            holder.authorView.setText(book.getAuthor());
            Glide.with(context).load(book.getCoverUrl()).placeholder(R.drawable.book).into(holder.coverView);
            return view;
        }

        public void clear() {
            books.clear();
        }

        /**
         * Adds a page after the books already shown, so getCount grows toward the totalCount the
         * handler compares it with.
         */
        public void append(ArrayList<Book> mArray) {
            books.addAll(mArray);
            notifyDataSetChanged();
        }

        public void setBooks(ArrayList<Book> mArray) {
            books = mArray;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            private TextView authorView;
            private TextView titleView;
            private ImageView coverView;
        }
    }
}
