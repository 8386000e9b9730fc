/*
 * Adapts a JSONArray of borrow applications to list rows. Rows are recycled through a ViewHolder
 * kept in the view's tag. Each row's icon, cover, title, status and apply time are filled from the
 * JSON object at its position. setItems must be called before the list asks for a count, since
 * getCount reads the array's length.
 */
package com.lanrovik.borrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.DateUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorrowListAdapter extends BaseAdapter {


    JSONArray items;
    Context context;

    @Override
    public Object getItem(int i) {
        return getJsonObject(i);
    }

    @Override
    public int getCount() {
        return items.length();
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    public JSONObject getJsonObject(int position) {
        // optJSONObject returns null when the position is out of range or the entry is not an
        // object.
        return this.items.optJSONObject(position);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A recycled row already has its holder in its tag, so each row view is inflated and bound
        // only once.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_borrow, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        JSONObject jo = getJsonObject(i);

        //bookApplyType
        if (jo.optString("bookApplyType").equals("SCUNGE")) {// 求借
            viewHolder.tvFrom.setImageResource(R.drawable.ic_borrow_in_triangle);
        } else {// 我的借出
            viewHolder.tvFrom.setImageResource(R.drawable.ic_lend);
        }


        //image
        Glide.with(context).load(jo.optString("image")).placeholder(R.drawable.book).into(viewHolder.ivBook);
        //title
        viewHolder.tvTitle.setText("《" + jo.optString("title") + "》");

        //status
        viewHolder.tvState.setText(jo.optString("bookApplyStatus"));

        //timestamp
        if (!TextUtils.isEmpty(jo.optString("applyTime"))) {
            viewHolder.tvTimestamp.setText(DateFormatter.format(
                    new Date(DateUtil.parseToMillis(jo.optString("applyTime")))));
        } else {
            viewHolder.tvTimestamp.setText("");
        }
        return view;
    }


    /**
     * ButterKnife.bind fills these fields through BorrowListAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.iv_book)
        ImageView ivBook;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_from)
        ImageView tvFrom;
        @BindView(R.id.tv_timestamp)
        TextView tvTimestamp;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
