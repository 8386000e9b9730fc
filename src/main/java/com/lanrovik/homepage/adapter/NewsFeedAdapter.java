/*
 * Shows a news-feed list backed by a JSONArray in which each item has an outer type: "topic" items
 * carry a topicPojo and "article" items carry an articlePojo. getView reuses rows through
 * ViewHolder and calls bindItem. bindItem first hides the optional sections, then re-shows the
 * ones that topicPojo.result or the article calls for, filling in the header, book list, body,
 * review stars and click listeners. Taps either start other activities or call TopicApi and the
 * NewsFeedDetailActivity helpers with the shared handler and the row index. That handler turns
 * reply codes into toasts, removes a row, or flips the liked flag and count stored in the JSON
 * before notifyDataSetChanged rebinds. The clickable flag enables row navigation and is also
 * passed on as detailMode, which caps book lists at three rows and body text at five lines.
 */
package com.lanrovik.homepage.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.TopicApi;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.homepage.activity.EssayActivity;
import com.lanrovik.homepage.activity.NewsFeedDetailActivity;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ImageDetailLauncher;
import com.lanrovik.util.TimeFormatUtil;
import com.lanrovik.util.ViewUtils;

import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新鲜事列表的适配器
 */
public class NewsFeedAdapter extends BaseAdapter {

    /**
     * Values of topicPojo.result that the switch in bindItem recognises. The Chinese notes name
     * the activity each value represents.
     */
    private static final String TYPE_PROGRESS = "PROGRESS";  //进度
    private static final String TYPE_TOPIC = "TOPIC";   //主题
    private static final String TYPE_INSERT = "INSERT";  //收藏
    private static final String TYPE_TOREAD = "TOREAD";   //想读
    private static final String TYPE_INREAD = "INREAD";   //在读
    private static final String TYPE_TOTHINK = "TOTHINK";  //随想
    private static final String TYPE_BOOKCOMMENT = "BOOKCOMMENT"; //书评
    /**
     * Unlike the constants above, this one is compared with the item's outer type field, not with
     * topicPojo.result.
     */
    private static final String TYPE_ARTICLE = "article";  //文章
    private static final String TYPE_ZAN_ARTICLE = "ZanArticle";  //点赞的文章

    /**
     * Backing data. Bind code and click code both read entries by index at the time they run, so
     * they always see whatever array is current.
     */
    JSONArray items = new JSONArray();
    Context context;
    /**
     * Gates row taps and comment-page navigation. It is also the value that bindItem receives as
     * detailMode from getView.
     */
    boolean clickable;
    /**
     * Read by bindHeader to decide whether a distance is appended to the time text. The
     * one-argument setData resets it to true.
     */
    boolean showLocation = true;

    /**
     * 操作后的回调处理
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean code;
            // msg.what selects the outcome. arg1 carries the row index. obj carries the Boolean
            // praise result for code 5, or the toast text for code 12.
            switch (msg.what) {
                case 5://点赞结果
                    // The cast assumes obj is a Boolean. On success only the local JSON is edited;
                    // nothing is reloaded from the server.
                    code = (boolean) msg.obj;
                    if (code) {
                        togglePraise(msg.arg1);
                    } else {
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6://删除话题成功
                    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                    // Removes by index, so arg1 must still be the row's position when the reply
                    // arrives. Every later row shifts up by one.
                    items.remove(msg.arg1);
                    notifyDataSetChanged();
                    break;
                case 7:
                    Toast.makeText(context, "举报成功，我们会尽快对此做出处理", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(context, "举报失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
            // Returning false lets the Handler also pass the message to its own handleMessage,
            // which adds nothing here.
            return false;
        }
    });

    @Override
    public Object getItem(int position) {
        // Delegates to getJsonItem, so it yields null for an index that has no JSON object.
        return getJsonItem(position);
    }

    public NewsFeedAdapter(Context context, boolean clickable) {
        this.context = context;
        this.clickable = clickable;
    }

    /**
     * 设置新的data
     */
    public void setData(JSONArray array, boolean showLocation) {
        // Keeps the caller's array reference rather than a copy, then refreshes the list
        // immediately.
        items = array;
        this.showLocation = showLocation;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must trigger the refresh before the new
     * rows appear.
     */
    public void setData(JSONArray array) {
        items = array;
        showLocation = true;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    public JSONObject getJsonItem(int position) {
        JSONObject object = null;
        try {
            // getJSONObject throws for an index out of range or an entry that is not an object.
            // The catch turns both cases into a null return.
            object = items.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's typeId, which is 0 when that key is missing or not numeric.
        return items.optJSONObject(position).optInt("typeId");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row: it is inflated, and its holder is stored in the
        // view's tag. Reused rows get their holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newsfeed, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //holder绑定view，并且设置数据
        bindItem(context, holder, getJsonItem(position), handler, position, clickable);
        // Listeners are set again on every bind, because a reused row still carries the listeners
        // from its previous position. The captured position is looked up through getJsonItem only
        // when the tap happens. The value returned by the bindItem call above is ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Article items open EssayActivity directly with their typeId and title. Every
                // other item opens the detail page, with the whole item passed as JSON text.
                if (clickable) {
                    //文章类型先打开文章页
                    if (getJsonItem(position).optString("type").equals(TYPE_ARTICLE)) {
                        context.startActivity(new Intent(context, EssayActivity.class)
                                .putExtra("articleId", getJsonItem(position).optInt("typeId"))
                                .putExtra("title", getJsonItem(position).optJSONObject("articlePojo").optString("title"))
                        );
                        return;
                    }

                    //传参数给带评论的详情页面
                    Intent intent = new Intent(context, NewsFeedDetailActivity.class);
                    intent.putExtra("id", getJsonItem(position).optString("typeId"));
                    intent.putExtra("itemData", getJsonItem(position).toString());
                    context.startActivity(intent);
                }
            }
        });
        //长按弹出菜单
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only items with a topicPojo get the menu. Returning false leaves the long press
                // unconsumed.
                if (getJsonItem(position).optJSONObject("topicPojo") == null) {
                    return false;
                }
                //弹出一个菜单项
                PopupListAdapter popupAdapter = new PopupListAdapter(context);
                final ArrayList<String> list = new ArrayList<String>();
                // Compares the current user's uid with topicPojo.uid. The owner gets a single "删除"
                // (delete) entry; anyone else gets a single "举报" (report) entry.
                if (MyApplication.instance.getCurrentUser().uid.equals(getJsonItem(position).optJSONObject("topicPojo").optString("uid") + "")) {
                    list.add("删除");
                } else {
                    list.add("举报");
                }
                popupAdapter.addItemList(list);
                new AlertDialog.Builder(context)
                        .setAdapter(popupAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dispatches on the label text, so these strings must match the
                                // entries added above.
                                switch (list.get(which)) {
                                    case "删除":
                                        // Deletion runs only after the confirm dialog. deleteTopic
                                        // receives this adapter's handler and the row position, so
                                        // a reply can reach handleMessage with that index.
                                        AlertDialogUtils.showConfirmDialog(context, "是否删除动态", "删除", "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //进行删除操作
                                                NewsFeedDetailActivity.deleteTopic(getJsonItem(position).optJSONObject("topicPojo").optString("id"), handler, position);
                                            }
                                        });
                                        break;
                                    case "举报":
                                        // Reports the topic id under the category "TOPIC", again
                                        // passing the handler so the report outcome can be shown
                                        // through it.
                                        NewsFeedDetailActivity.showReportDialog(context, getJsonItem(position).optJSONObject("topicPojo").optString("id"), "TOPIC", "", handler);
                                        break;
                                }
                            }
                        })
                        .show();
                // Consumes the long press so that no click follows it.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Fills the book list of a row and sizes it to fit its rows. books must be non-null, because
     * length() is called on it directly.
     */
    public static void bindBooks(Context context, ViewHolder holder, JSONObject item, JSONArray books, boolean detailMode) {
        int count = books.length();
        AppLogger.debug("count", "count: " + count);
        // An empty array leaves lvBooks hidden, as hideAll left it.
        if (count != 0) {

            holder.lvBooks.setVisibility(View.VISIBLE);
            holder.lvBooks.setOnItemClickListener(new BookItemClickListener(context, item, books, detailMode));
            BookAdapter adapter;
            // With detailMode true and, for example, 5 books, only books 0 to 2 are shown and
            // tvShowAll appears. With 3 or fewer books, or when detailMode is false, the whole
            // array is shown.
            if (count > 3 && detailMode) {
                holder.tvShowAll.setVisibility(View.VISIBLE);
                // 只显示三本书


                JSONArray firstThree = new JSONArray();
                firstThree.put(books.optJSONObject(0))
                        .put(books.optJSONObject(1))
                        .put(books.optJSONObject(2));
                // The height is fixed at three rows of ViewUtils.dpToPx(context, 86) each, which
                // matches the three books given to the adapter.
                holder.lvBooks.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 86.0F) * 3));
                adapter = new BookAdapter(context, firstThree);
            } else {
                adapter = new BookAdapter(context, books);
                // The height is count times the same per-row size. For example, 2 books give 2 ×
                // dpToPx(86), so the inner list does not need to scroll.
                holder.lvBooks.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, count * ViewUtils.dpToPx(context, 86.0F)));
            }
            holder.lvBooks.setAdapter(adapter);
        }
    }

    /**
     * 绑定holder的view，并设置数据到页面上
     */
    public View bindItem(Context context, ViewHolder holder, JSONObject item, Handler handler, int position, boolean detailMode) {
        // Rows are reused, so the optional sections are hidden first. Each branch below then turns
        // on only what its type needs.
        hideAll(holder);
        //根据显示不同的样式

        if (item.optString("type", "").equals("topic")) {
            // 如果类型为 “topic”
            JSONObject topicPojo = item.optJSONObject("topicPojo");
            // The sub-type comes from topicPojo.result, not from the outer type that chose this
            // branch.
            String type = topicPojo.optString("result");

            // 头部数据放入view中显示
            bindHeader(context, topicPojo, topicPojo.optString("avatar"), topicPojo
                    .optString("nickname"), topicPojo.optString("pushTime"), holder);

            // 添加书本信息
            JSONArray book = topicPojo.optJSONArray("scanBookPojos");
            // Receives the outer item, which BookItemClickListener later sends to the detail page.
            bindBooks(context, holder, item, book, detailMode);

            AppLogger.debug("newsFeed Type", type);
            // A result value matching no case leaves only the header and the book list visible.
            switch (type) {
                case TYPE_PROGRESS: // 进度
                    // The action text reads "读到 《title》 N页" (read up to page N), built from the
                    // title and pages of the first book.
                    setActionTexts(holder, "读到"
                            , "《" + topicPojo.optJSONArray("scanBookPojos").optJSONObject(0).optString("title") + "》"
                            , topicPojo.optJSONArray("scanBookPojos").optJSONObject(0).optString("pages") + "页");
                    bindContent(context, holder, topicPojo, detailMode);
                    break;
                case TYPE_TOPIC: //主题
                // The lowercase "topic" result is treated the same as TOPIC.
                case "topic":
                    setActionTexts(holder, "发表了笔记", null, null);
                    bindContent(context, holder, topicPojo, detailMode);
                    break;
                case TYPE_INSERT: // 收藏
                    // The book count comes from the array length. For example, 4 books produce
                    // "收藏了4本书" (bookmarked 4 books).
                    setActionTexts(holder, "收藏了" + topicPojo.optJSONArray("scanBookPojos").length() + "本书", null, null);
                    break;
                case TYPE_TOREAD: // 想读
                    setActionTexts(holder, "想读", null, null);
                    break;
                case TYPE_INREAD: // 在读
                    setActionTexts(holder, "在读", null, null);
                    break;
                case TYPE_TOTHINK: // 随想
                    setActionTexts(holder, "发表了随想", null, null);
                    break;
                case TYPE_BOOKCOMMENT: // 书评
                    setActionTexts(holder, "评价了", "《" + topicPojo.optJSONArray("scanBookPojos").optJSONObject(0).optString("title") + "》", null);
                    bindBookComment(holder, topicPojo);
                    // Hidden straight after setActionTexts set the title, so that for book reviews
                    // only the action text and the star view show in that area.
                    holder.tvTopBook.setVisibility(View.GONE);
                    break;
            }
        } else if (item.optString("type", "").equals(TYPE_ARTICLE)) {
            //如果类型为 “article”
            setActionTexts(holder, "发表了文章", null, null);  // 设置行为文字
            // Article items take their header, title and cover from articlePojo.
            bindArticle(context, holder, item.optJSONObject("articlePojo")); //绑定文章
        } else {

            //不支持的类型
            return LayoutInflater.from(context).inflate(R.layout.unsupport_view, null);
        }
        // Reached only for topic and article items, because the unsupported branch returns before
        // this line.
        setClickListeners(holder, new NewsFeedClickListener(context, item, handler, position), item);

        // Returns null for supported types; only the unsupported branch returns a view.
        return null;
    }

    /**
     * 绑定各个控件的点击事件。
     */
    private static void setClickListeners(ViewHolder holder, NewsFeedClickListener listener, JSONObject item) {
        // The avatar is wired for every supported type.
        holder.ivAvatar.setOnClickListener(listener);

        // Topic rows also wire the book title, page text, image and show-all controls. Article
        // rows wire only the like, comment and essay areas.
        if (item.optString("type", "").equals("topic")) {
            holder.tvTopBook.setOnClickListener(listener);
            holder.tvPage.setOnClickListener(listener);
            holder.layoutZan.setOnClickListener(listener);
            holder.ivLiked.setOnClickListener(listener);
            holder.layoutComment.setOnClickListener(listener);
            holder.ivImage.setOnClickListener(listener);
            holder.layoutEssay.setOnClickListener(listener);
            holder.tvShowAll.setOnClickListener(listener);
        } else {
            holder.layoutZan.setOnClickListener(listener);
            holder.ivLiked.setOnClickListener(listener);
            holder.layoutComment.setOnClickListener(listener);
            holder.layoutEssay.setOnClickListener(listener);
        }
    }

    /**
     * Passes null as pushTime, so any text in tvTime comes from the location branch of bindHeader,
     * if at all.
     */
    private void bindArticle(Context context, ViewHolder holder, JSONObject articlePojo) {
        ViewUtils.setTextOrHide(holder.tvAction, "发表了文章");
        bindHeader(context, articlePojo, articlePojo.optString("articleAvatar")
                , articlePojo.optString("author")
                , null, holder);

        holder.layoutEssay.setVisibility(View.VISIBLE);
        holder.tvEssayTitle.setText(articlePojo.optString("title"));
        Glide.with(context)
                .load(articlePojo.optString("images"))
                .placeholder(R.drawable.img_defaut_essay_cover)
                .centerCrop()
                .into(holder.ivEssayImage);

    }

    /**
     * Shows the review block in place of the plain body text.
     */
    private static void bindBookComment(ViewHolder holder, JSONObject item) {
        holder.layoutBookComment.setVisibility(View.VISIBLE);
        holder.tvText.setVisibility(View.GONE);
        ViewUtils.setTextOrHide(holder.tvCommentText, item.optString("content"));
        // The rating comes from the first book of scanBookPojos.
        int rating = item.optJSONArray("scanBookPojos").optJSONObject(0).optInt("rating");
        String stars = "";
        // Exactly five symbols are always produced. A rating of 3 gives "★★★☆☆", 7 gives five
        // filled stars, and 0 or a negative value gives five empty ones.
        for (int i = 0; i < 5; i++) {
            if (rating > 0) {
                stars += "★";
                rating--;
            } else {
                stars += "☆";
            }
        }
        ViewUtils.setTextOrHide(holder.tvStar, stars);
        ViewUtils.setTextOrHide(holder.tvCommentTags, item.optString("tag"));
    }

    /**
     * 设置行为、书名和页码文字。
     *
     * @param holder
     * @param action     tv_action 的文字
     * @param bookTitle  tv_top_book 的文字
     * @param pageText   tv_page 的文字
     */
    private static void setActionTexts(ViewHolder holder, String action, String bookTitle, String pageText) {
        // Each of the three text slots is set on every call; callers pass null for the slots their
        // type does not use.
        ViewUtils.setTextOrHide(holder.tvAction, action);
        ViewUtils.setTextOrHide(holder.tvTopBook, bookTitle);
        ViewUtils.setTextOrHide(holder.tvPage, pageText);
    }

    /**
     * 显示正文和图片
     */
    private static void bindContent(Context context, ViewHolder holder, JSONObject item, boolean detailMode) {
        // Shows the body block. Its text, line cap and image are all set here.
        holder.layoutContent.setVisibility(View.VISIBLE);
        ViewUtils.setTextOrHide(holder.tvText, item.optString("content"));
        // A false detailMode allows unlimited lines; a true one caps the text at five lines.
        if (!detailMode) {
            holder.tvText.setMaxLines(Integer.MAX_VALUE);
        } else {
            holder.tvText.setMaxLines(5);
        }
        String imageUrl = item.optString("images");
        // An empty or missing images value hides the picture. The picture is hidden explicitly
        // because hideAll does not reset ivImage.
        if (TextUtils.isEmpty(imageUrl)) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(imageUrl).fitCenter().into(holder.ivImage);
        }
    }

    /**
     * Resets every section that bindItem may turn on, so nothing from a row's previous item stays
     * visible.
     */
    private static void hideAll(ViewHolder holder) {
        holder.tvStar.setVisibility(View.GONE); // 星星显示
        holder.ivLiked.setVisibility(View.GONE); // 点赞状态
        holder.tvAction.setVisibility(View.GONE);  // 生活状态
        holder.tvPage.setVisibility(View.GONE);
        holder.tvTopBook.setVisibility(View.GONE);
        holder.layoutBookComment.setVisibility(View.GONE);
        holder.layoutEssay.setVisibility(View.GONE);
        holder.tvShowAll.setVisibility(View.GONE);
        holder.lvBooks.setVisibility(View.GONE);
        holder.layoutContent.setVisibility(View.GONE);
    }

    /**
     * 头div绑定 view 数据。
     *
     * @param item      topicPojo 或 articlePojo 的数据
     * @param avatarUrl json的头像
     * @param nickname  json的昵称
     * @param pushTime  json的 时间
     * @param holder    包含了view
     */
    public void bindHeader(Context context, JSONObject item, String avatarUrl, String nickname, String pushTime, ViewHolder holder) {
        // An instance method because it reads showLocation. The avatar is loaded as a circle, with
        // a placeholder shown until it arrives.
        Glide.with(context)
                .load(avatarUrl) //图片地址为 avatarUrl
                .placeholder(R.drawable.ic_photo)  //默认图
                .bitmapTransform(new CircleTransform(context))  //头像变换
                .into(holder.ivAvatar); //图显示到控件

        holder.tvNickname.setText(nickname);  //tv_nickname
        // Formatting is skipped when pushTime is null or empty.
        if (!TextUtils.isEmpty(pushTime)) {
            pushTime = TimeFormatUtil.formatTime(pushTime);
        }
        String time;
        // When showLocation is on and the item has a latitude, a pushTime P becomes "P | D", where
        // D is the text from formatDistanceToMe. Otherwise only P is used.
        if (showLocation && item.has("latitude")) {  //是否显示距离
            time = pushTime + " | " + ViewUtils.formatDistanceToMe(item.optDouble("latitude"), item.optDouble("longitude"));
        } else {
            time = pushTime;
        }
        ViewUtils.setTextOrHide(holder.tvTime, time);  // tv_time(时间 + 距离)

        // Only shows the liked icon. hideAll hides it again on the next bind, which is how
        // unliking is reflected.
        if (item.optString("isPraise").equals("1")) {  //是否点过赞
            holder.ivLiked.setVisibility(View.VISIBLE);
        }
        // topicPojo counts use the Amount keys and articlePojo counts use the Count keys.
        // togglePraise updates the same keys.
        if (item.has("praiseAmount")) {  //点赞数
            ViewUtils.setTextOrHide(holder.tvLikedCount, item.optString("praiseAmount")); //点赞数
            ViewUtils.setTextOrHide(holder.tvCommentCount, item.optString("commentAmount")); // 评论数
        } else {
            ViewUtils.setTextOrHide(holder.tvLikedCount, item.optString("praiseCount"));
            ViewUtils.setTextOrHide(holder.tvCommentCount, item.optString("commentCount"));
        }
    }

    /**
     * Holds one row's views. It is kept in the row's tag so that reused rows skip the view
     * lookups.
     */
    static class ViewHolder {
        @BindView(R.id.id_newsfeed)
        LinearLayout idNewsfeed;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_action)
        TextView tvAction;
        @BindView(R.id.tv_top_book)
        TextView tvTopBook;
        @BindView(R.id.tv_page)
        TextView tvPage;
        @BindView(R.id.tv_star)
        TextView tvStar;
        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.layout_content)
        LinearLayout layoutContent;
        @BindView(R.id.iv_essay_image)
        ImageView ivEssayImage;
        @BindView(R.id.tv_essay_title)
        TextView tvEssayTitle;
        @BindView(R.id.layout_essay)
        RelativeLayout layoutEssay;
        @BindView(R.id.tv_comment_text)
        TextView tvCommentText;
        @BindView(R.id.tv_comment_tags)
        TextView tvCommentTags;
        @BindView(R.id.layout_book_tags)
        LinearLayout layoutBookTags;
        @BindView(R.id.layout_book_comment)
        LinearLayout layoutBookComment;
        @BindView(R.id.lv_books)
        ListView lvBooks;
        @BindView(R.id.tv_show_all)
        TextView tvShowAll;
        @BindView(R.id.layout_books)
        View layoutBooks;
        @BindView(R.id.tv_tags)
        TextView tvTags;
        @BindView(R.id.iv_like)
        ImageView ivLike;
        @BindView(R.id.iv_liked)
        ImageView ivLiked;
        @BindView(R.id.tv_liked_count)
        TextView tvLikedCount;
        @BindView(R.id.layout_zan)
        LinearLayout layoutZan;
        @BindView(R.id.iv_comment)
        ImageView ivComment;
        @BindView(R.id.tv_comment_count)
        TextView tvCommentCount;
        @BindView(R.id.layout_comment)
        LinearLayout layoutComment;
        @BindView(R.id.layout_bottom)
        LinearLayout layoutBottom;
        @BindView(R.id.layout_top)
        RelativeLayout layoutTop;

        /**
         * Fills every annotated field from view, which must be the item_newsfeed root.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner class because the comment branch reads the adapter's clickable flag. One instance
     * is created per bind, holding that bind's item and position.
     */
    class NewsFeedClickListener implements View.OnClickListener {
        Context context;
        JSONObject item;
        Handler handler;
        int position;
        private static final String TAG = "NewsFeedClickListener";

        public NewsFeedClickListener(Context context, JSONObject item, Handler handler, int position) {
            this.context = context;
            this.item = item;
            this.handler = handler;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the id of the tapped view. Each id below has to be wired in
            // setClickListeners before it can reach this method.
            switch (v.getId()) {
                case R.id.iv_avatar: // json头像的点击
                case R.id.tv_nickname:  //json名字的点击

                    Intent intent = new Intent(context, FriendUserActivity.class);
                    // A uid is put into the intent only for topic items; for articles
                    // FriendUserActivity starts without one.
                    if (item.optString("type").equals("topic")) {
                        intent.putExtra("uid", item.optJSONObject("topicPojo").optString("uid"));
                    }
                    intent.putExtra("form", "link");
                    context.startActivity(intent);
                    break;
                case R.id.layout_zan: //json点赞数的点击
                    // For articles, the like controls open the essay instead of sending a praise
                    // request.
                    if (item.optString("type").equals(TYPE_ARTICLE)) {
                        context.startActivity(new Intent(context, EssayActivity.class)
                                .putExtra("articleId", item.optInt("typeId"))
                                .putExtra("title", item.optJSONObject("articlePojo").optString("title"))
                        );
                    } else {
                        //topic类型 进行点赞的操作
                        TopicApi.praiseTopic(item.optInt("typeId"), true, handler, position);
                    }
                    break;
                case R.id.iv_liked: //取消点赞
                    // Sends false to unlike. The reply goes through the same code 5 path.
                    if (item.optString("type").equals(TYPE_ARTICLE)) {
                        context.startActivity(new Intent(context, EssayActivity.class)
                                .putExtra("articleId", item.optInt("typeId"))
                                .putExtra("title", item.optJSONObject("articlePojo").optString("title"))
                        );
                    } else {
                        //取消点赞
                        TopicApi.praiseTopic(item.optInt("typeId"), false, handler, position);
                    }
                    break;
                case R.id.layout_comment: //进入详情评论
                    // Article items open the essay. For topics, the detail page opens only when
                    // clickable is set.
                    if (item.optString("type").equals(TYPE_ARTICLE)) {
                        context.startActivity(new Intent(context, EssayActivity.class)
                                .putExtra("articleId", item.optInt("typeId"))
                                .putExtra("title", item.optJSONObject("articlePojo").optString("title"))
                        );
                    } else {
                        //跳转到详情评论
                        if (clickable) {
                            // startActivityForResult with request code 206 requires context to be
                            // an Activity; the cast throws otherwise.
                            Intent it2 = new Intent(context, NewsFeedDetailActivity.class);
                            it2.putExtra("id", item.optString("typeId"));
                            it2.putExtra("itemData", item.toString());
                            ((Activity) context).startActivityForResult(it2, 206);
                        }
                    }
                    break;
                case R.id.iv_image://点击用户上传的json图片 放大
                    // Enlarges the topic's image, passing the tapped ImageView.
                    ImageDetailLauncher.showImageUrl(context, item.optJSONObject("topicPojo").optString("images"), (ImageView) v);
                    break;
                case R.id.tv_top_book://json主题（进度/收藏/想读/在读/随想/书评）
                    Intent intent1 = new Intent(context, BookActivity.class);
                    // For topics, the intent carries the poster's uid and the first book's ids;
                    // bookUid is added only when it is non-empty.
                    if (item.optString("type").equals("topic")) {
                        JSONObject book = item.optJSONObject("topicPojo").optJSONArray("scanBookPojos").optJSONObject(0);
                        intent1.putExtra("uid", item.optJSONObject("topicPojo").optString("uid"));
                        intent1.putExtra("bookId", book.optString("bookId"));
                        if (!TextUtils.isEmpty(book.optString("bookUid"))) {
                            AppLogger.debug(TAG, "bookUid:" + book.optString("bookUid"));
                            intent1.putExtra("bookUid", book.optString("bookUid"));
                        }
                    }
                    intent1.putExtra("form", "link");
                    context.startActivity(intent1);
                    break;
                case R.id.tv_page: //进入读书进度页
                    Intent intent3 = new Intent(context, BookProgressActivity.class);
                    // Chooses "self" or "theme" as the form by comparing the item's uid with the
                    // current user's uid.
                    if (item.optString("uid").equals(MyApplication.instance.getCurrentUser().uid)) {
                        intent3.putExtra("form", "self");
                    } else {
                        intent3.putExtra("form", "theme");
                    }
                    // Uses the first book, the same one whose pages the progress line shows.
                    JSONObject book = item.optJSONObject("topicPojo").optJSONArray("scanBookPojos").optJSONObject(0);
                    intent3.putExtra("title", book.optString("title"));
                    intent3.putExtra("uid", item.optJSONObject("topicPojo").optString("uid"));
                    intent3.putExtra("book_id", book.optString("bookId"));
                    context.startActivity(intent3);
                    break;
                case R.id.layout_essay: //跳转到文章详情
                    // Opens the essay using typeId and articlePojo.title.
                    context.startActivity(new Intent(context, EssayActivity.class)
                            .putExtra("articleId", item.optInt("typeId"))
                            .putExtra("title", item.optJSONObject("articlePojo").optString("title"))
                    );
                    break;
                case R.id.tv_show_all: //显示全部
                    // Opens the detail page, where bindBooks runs with its own detailMode value.
                    Intent intent2 = new Intent(context, NewsFeedDetailActivity.class);
                    intent2.putExtra("id", item.optString("typeId"));
                    intent2.putExtra("itemData", item.toString());
                    context.startActivity(intent2);
                    break;
            }
        }
    }

    /**
     * Handles taps inside a row's book list. It holds the full books array, not the shortened list
     * that the adapter shows.
     */
    static class BookItemClickListener implements AdapterView.OnItemClickListener {
        boolean detailMode;
        Context context;
        JSONArray books;
        JSONObject item;

        public BookItemClickListener(Context context, JSONObject item, JSONArray books, boolean detailMode) {
            this.context = context;
            this.books = books;
            this.detailMode = detailMode;
            this.item = item;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (detailMode) {
                // When there are more than 3 books, a tap on any shown book opens the item's
                // detail page instead of a single book.
                if (books.length() <= 3) {
                    Intent intent = new Intent(context, BookActivity.class);
                    intent.putExtra("uid", MyApplication.instance.getCurrentUser().uid);
                    intent.putExtra("bookId", books.optJSONObject(position).optString("bookId"));
                    if (!TextUtils.isEmpty(books.optJSONObject(position).optString("bookUid"))) {
                        intent.putExtra("bookUid", books.optJSONObject(position).optString("bookUid"));
                    }
                    intent.putExtra("form", "link");
                    context.startActivity(intent);
                } else {
                    //传参数给带评论的详情页面
                    Intent intent = new Intent(context, NewsFeedDetailActivity.class);
                    intent.putExtra("id", item.optString("typeId"));
                    intent.putExtra("itemData", item.toString());
                    context.startActivity(intent);
                }
            } else {
                // Outside detail mode, every tap opens the tapped book under the current user's
                // uid, adding bookUid when present.
                Intent intent = new Intent(context, BookActivity.class);
                intent.putExtra("uid", MyApplication.instance.getCurrentUser().uid);
                intent.putExtra("bookId", books.optJSONObject(position).optString("bookId"));
                if (!TextUtils.isEmpty(books.optJSONObject(position).optString("bookUid"))) {
                    intent.putExtra("bookUid", books.optJSONObject(position).optString("bookUid"));
                }
                intent.putExtra("form", "link");
                context.startActivity(intent);
            }
        }
    }

    /**
     * 切换点赞状态并更新点赞数
     */
    private void togglePraise(int position) {
        // Flips the liked state of one row in place. It is called from handler code 5 after a
        // successful request.
        JSONObject item = getJsonItem(position);
        String tag = "";
        String praiseTag = "";
        // The outer type picks the nested object and the count key. For any other type the tag
        // stays empty, which this method does not handle.
        if (item.optString("type").equals("topic")) {
            tag = "topicPojo";
            praiseTag = "praiseAmount";
        } else if (item.optString("type").equals(TYPE_ARTICLE)) {
            tag = "articlePojo";
            praiseTag = "praiseCount";
        }
        try {

            // The presence of isPraise means "liked". For example, a count of 3 without the flag
            // becomes 4 with isPraise "1"; a count of 4 with the flag becomes 3 and the flag is
            // removed.
            if (item.optJSONObject(tag).has("isPraise")) {
                item.optJSONObject(tag).remove("isPraise");
                item.optJSONObject(tag).put(praiseTag, item.optJSONObject(tag).getInt(praiseTag) - 1);
            } else {
                item.optJSONObject(tag).put("isPraise", "1");
                item.optJSONObject(tag).put(praiseTag, item.optJSONObject(tag).getInt(praiseTag) + 1);
            }
            // Writes back the same object it edited, so the array entry is unchanged in identity.
            items.put(position, item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rebinds the rows so that bindHeader shows the new icon state and the new count.
        notifyDataSetChanged();
    }
}
