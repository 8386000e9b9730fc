/*
 * Fills a list with rows built from a JSONArray of book objects, some of which also carry the
 * owner's details. getView reuses a recycled row through its ViewHolder tag. bindBook then fills
 * the cover, title, rating and summary, and adds an owner header with avatar, nickname and
 * distance from the current user when the entry holds an "isFirstUserBook" key. bindClickListeners
 * attaches one listener that opens BookActivity from the book area or the borrow button and
 * FriendUserActivity from the owner header.
 */
package com.lanrovik.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.friend.activity.FriendUserActivity;

import image.transform.shape.circle.CircleTransform;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLBSSearchBookListAdapter extends BaseAdapter {

    Context context;
    JSONArray books;

    public NewLBSSearchBookListAdapter(Context context, JSONArray books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.length();
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    public JSONObject getBook(int position) {
        // optJSONObject returns null for an out-of-range index or a non-object entry, so every
        // position passed to getView must hold a JSON object.
        return books.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart; positions identify them.
        return 0;
    }

    /**
     * Throws NullPointerException when the entry at position is missing or is not a JSON object.
     */
    public String getBookUid(int position) {
        return books.optJSONObject(position).optString("bookUid");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated against
        // the parent without attaching it, and its holder is stored as the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lbssearch_book, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding and listeners run on every call, recycled or not, because a reused row still
        // shows and points at the book it displayed last.
        bindBook(holder,getBook(position),position);
        bindClickListeners(holder,getBook(position));
        return convertView;
    }

    private void bindClickListeners(ViewHolder holder, final JSONObject book) {
        // One listener serves all three views and picks its action from the clicked view's id. The
        // captured book is the row's current entry, so reattaching it on each bind keeps clicks in
        // step with recycling.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_book:
                    case R.id.btn_borrow:
                        // The book area and the borrow button start the same screen, and both the
                        // "bookUid" and "uid" extras carry the entry's "bookUid" value.
                        Intent intent = new Intent(context, BookActivity.class);
                        intent.putExtra("bookId", book.optString("bookId"));
                        intent.putExtra("bookUid", book.optString("bookUid"));
                        intent.putExtra("uid", book.optString("bookUid"));
                        context.startActivity(intent);
                        break;
                    case R.id.layout_user:
                        Intent intent1 = new Intent(context, FriendUserActivity.class);
                        intent1.putExtra("uid", book.optString("bookUid"));
                        context.startActivity(intent1);
                        break;
                }
            }
        };
        holder.layoutBook.setOnClickListener(listener);
        holder.layoutUser.setOnClickListener(listener);
        holder.btnBorrow.setOnClickListener(listener);
    }

    /**
     * 将相关图书的信息展现到view上
     */

    private void bindBook(ViewHolder holder, JSONObject book,int position) {
        // Hidden up front so a recycled row never keeps the more-books strip from an earlier
        // entry.
        holder.layoutMore.setVisibility(View.GONE);

        // Only the key's presence matters, not its value, so an entry holding "isFirstUserBook":
        // false still shows the owner header.
        if (!book.has("isFirstUserBook")) {
            holder.layoutUser.setVisibility(View.GONE);
        } else {
            holder.layoutUser.setVisibility(View.VISIBLE);
            holder.layoutAvatar.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
            Glide.with(context)
                    .load(book.optString("avatar"))
                    .placeholder(R.drawable.ic_photo)
                    .bitmapTransform(new CircleTransform(context))
                    .placeholder(R.drawable.ic_group_avatar)
                    .into(holder.ivAvatar);
            holder.tvNickname.setText(book.optString("nickname"));

            // Distance runs from the signed-in user's stored coordinates to the entry's; optDouble
            // gives NaN when a coordinate is missing.
            LatLng startPoint = new LatLng(MyApplication.instance.getCurrentUser().latitude, MyApplication.instance.getCurrentUser().longitude);
            LatLng endPoint = new LatLng(book.optDouble("latitude"), book.optDouble("longitude"));
            double mLongDistance = DistanceUtil.getDistance(startPoint, endPoint);

            String distanceText = "";
            // Above 1000 meters the distance shows in kilometers with one decimal, otherwise in
            // whole meters truncated. For example, 2345.6 becomes "2.3km", 1000.0 stays "1000m"
            // and 800.7 becomes "800m".
            if (mLongDistance > 1000) {
                DecimalFormat decimalFormat = new DecimalFormat("##0.0");//格式化
                distanceText = decimalFormat.format((float) mLongDistance / 1000) + "km";
            } else {
                distanceText = (int) mLongDistance + "m";

            }
            //计算两点间的距离
            holder.tvAddress.setText(book.optString("description") + "|" + distanceText);
            holder.tvBookCount.setText(book.optString("bookCount") + "本");
        }
        Glide.with(context)
                .load(book.optString("image"))
                .placeholder(R.drawable.book)
                .into(holder.ivBook);
        holder.tvBookName.setText(book.optString("title"));
        holder.tvBookRating.setText(book.optString("doubanRating"));
        holder.tvBookSummary.setText(book.optString("summary"));

        // getBook returns null past the end of the array, so the last row never meets this test.
        if (book.optInt("bookCount") > 10 && getBook(position+1) != null && !getBook(position + 1).has("isFirstUserBook")) {
            holder.layoutMore.setVisibility(View.GONE);
        } else {
            holder.layoutMore.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the array only; the list shows the new rows once notifyDataSetChanged is called.
     */
    public void setBooks(JSONArray books){
        this.books = books;
    }

    /**
     * Holds one row's views. ButterKnife.bind fills the annotated fields in the constructor, so a
     * holder is usable as soon as it is built.
     */
    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.layout_avatar)
        LinearLayout layoutAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_book_count)
        TextView tvBookCount;
        @BindView(R.id.layout_user)
        RelativeLayout layoutUser;
        @BindView(R.id.iv_book)
        ImageView ivBook;
        @BindView(R.id.tv_book_name)
        TextView tvBookName;
        @BindView(R.id.tv_book_rating)
        TextView tvBookRating;
        @BindView(R.id.tv_book_summary)
        TextView tvBookSummary;
        @BindView(R.id.btn_borrow)
        Button btnBorrow;
        @BindView(R.id.layout_book)
        RelativeLayout layoutBook;
        @BindView(R.id.tv_all_books)
        TextView tvAllBooks;
        @BindView(R.id.layout_more)
        RelativeLayout layoutMore;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
