/*
 * Shows nearby books from a JSON array. Each row is a book with title, rating and summary, with a
 * user header above it when the book carries an 'isFirstUserBook' key. The header shows the user's
 * avatar, nickname, description with distance from the app's stored location, and book count.
 * getView reuses rows through a tag-held ViewHolder, and bindView fills them. setClickListeners
 * then attaches one listener that opens the user page or the book page, depending on which view
 * was tapped. setBooks only replaces the array reference.
 */
package com.lanrovik.homepage;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.l;
import com.bumptech.glide.load.g;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.friend.activity.FriendUserActivity;

import d.a.a.a.d_2;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLBSSearchBookListAdapter extends BaseAdapter {

    Context context;
    JSONArray books;

    public NewLBSSearchBookListAdapter(Context context, JSONArray books){
        this.context = context;
        // Stored as given. getCount reads its length, so it must not be null.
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

    public JSONObject getBook(int position){
        return books.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public String getBookUid(int position){
        // Returns the 'bookUid' of the book at position. The position must hold an object.
        return books.optJSONObject(position).optString("bookUid");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // Inflated against the parent without attaching to it, so the row keeps the layout
            // parameters of its XML root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lbssearch_book, parent, false);
            // The empty braces make an anonymous subclass. The cast from the tag below still works
            // because it is a ViewHolder.
            holder = new ViewHolder(convertView){};
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, getBook(position), position);
        // Listeners are set on every bind, so a reused row opens the book now at this position,
        // not the one it showed before.
        setClickListeners(holder, getBook(position));
        return convertView;
    }

    private void setClickListeners(ViewHolder holder, final JSONObject book){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Dispatch is by the tapped view's id, so one listener serves all three views.
                switch (view.getId()){
                    case R.id.layout_user:
                        intent = new Intent(context, FriendUserActivity.class);
                        // The user page receives the book's 'bookUid' value as its 'uid' extra.
                        intent.putExtra("uid", book.optString("bookUid"));
                        context.startActivity(intent);
                        break;
                    case R.id.layout_book:
                    case R.id.btn_borrow:
                        intent = new Intent(context, BookActivity.class);
                        intent.putExtra("bookId", book.optString("bookId"));
                        intent.putExtra("bookUid", book.optString("bookUid"));
                        intent.putExtra("uid", book.optString("bookUid"));
                        context.startActivity(intent);
                        break;
                }
            }
        };

        holder.layoutBook.setOnClickListener(listener);
        holder.layoutUser.setOnClickListener(listener);
        holder.btnBorrow.setOnClickListener(listener);
    }

    private void bindView(ViewHolder holder, final JSONObject book, final int position){
        // Reset first because a reused row may still carry the state left by another book.
        holder.layoutMore.setVisibility(View.GONE);      // 默认不显示“查看更多”

        // 获取用户信息
        if(!book.has("isFirstUserBook")){       // 获取用户信息周边图书列表不需要显示用户信息
            // Only the presence of the key counts here, never its value.
            holder.layoutUser.setVisibility(View.GONE);
        }else{
            holder.layoutUser.setVisibility(View.VISIBLE);
            // 如果没有头像，显示默认头像
            holder.layoutAvatar.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
            l.c(context).a(book.optString("avatar")).d(R.drawable.ic_photo).a(new g[]{new d_2(context)}).d(R.drawable.ic_group_avatar).a(holder.ivAvatar);
            holder.tvNickname.setText(book.optString("nickname"));
            // Distance runs from MyApplication.instance's location to the book's coordinates.
            // optDouble gives NaN for a missing latitude or longitude.
            LatLng hereLatLng = new LatLng(MyApplication.instance.getLocation().latitude, MyApplication.instance.getLocation().longitude);
            LatLng thereLatLng = new LatLng(book.optDouble("latitude"), book.optDouble("longitude"));
            double distance = DistanceUtil.getDistance(hereLatLng, thereLatLng);
            String textDistance;
            // Above 1000 metres the distance is shown in km with one decimal: 2345.6 m gives
            // 2.3456 and prints as 2.3km. Otherwise it is truncated to whole metres, so exactly
            // 1000 shows as 1000m and 999.9 shows as 999m.
            if(distance > 1000){
                DecimalFormat format = new DecimalFormat("##0.0");
                float d = (float)distance / 1000;
                textDistance = format.format(d) + "km";
            } else{
                textDistance = (int) distance + "m";
            }
            holder.tvAddress.setText(book.optString("description") + "|" + textDistance);
            // '本' is appended after the count as its unit.
            holder.tvBookCount.setText(book.optString("bookCount") + "本");
        }

        // 获取图书信息
        l.c(context).a(book.optString("image")).d(R.drawable.book).a(holder.ivBook);
        holder.tvBookName.setText(book.optString("title"));
        holder.tvBookRating.setText(book.optString("doubanRating"));
        holder.tvBookSummary.setText(book.optString("summary"));
        // getBook(position + 1) returns null past the last element, so the look-ahead stops at the
        // end of the array.
        if(book.optInt("bookCount") > 10 && getBook(position + 1) != null){
            if(getBook(position + 1).has("isFirstUserBook")){
            }
        } else{
            holder.layoutMore.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces only the reference. getCount and getView read the new array from then on.
     */
    public void setBooks(JSONArray books){
        this.books = books;
    }

    /**
     * Holder for both the user header and the book views of one row, bound by ButterKnife in the
     * constructor.
     */
    static class ViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.layout_avatar)
        LinearLayout layoutAvatar;
        @Bind(R.id.tv_nickname)
        TextView tvNickname;
        @Bind(R.id.tv_address)
        TextView tvAddress;
        @Bind(R.id.tv_book_count)
        TextView tvBookCount;
        @Bind(R.id.layout_user)
        RelativeLayout layoutUser;
        @Bind(R.id.iv_book)
        ImageView ivBook;
        @Bind(R.id.tv_book_name)
        TextView tvBookName;
        @Bind(R.id.tv_book_rating)
        TextView tvBookRating;
        @Bind(R.id.tv_book_summary)
        TextView tvBookSummary;
        @Bind(R.id.btn_borrow)
        Button btnBorrow;
        @Bind(R.id.layout_book)
        RelativeLayout layoutBook;
        @Bind(R.id.tv_all_books)
        TextView tvAllBooks;
        @Bind(R.id.layout_more)
        RelativeLayout layoutMore;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
