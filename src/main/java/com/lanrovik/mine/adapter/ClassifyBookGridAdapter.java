/*
 * Grid adapter backed directly by a JSONArray of category objects. Each cell shows
 * "typeName(bookCount)" and a cover that Glide loads as a bitmap and gives rounded corners. A null
 * array shows zero cells. setData only replaces the array and does not call notifyDataSetChanged
 * itself.
 */
package com.lanrovik.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类书籍列表数据展示适配器
 */

public class ClassifyBookGridAdapter extends BaseAdapter {
    Context context;
    JSONArray data;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ClassifyBookGridAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    public void setData(JSONArray data){
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length();
    }

    public JSONObject getItemAt(int position){
        // optJSONObject returns null for an index out of range or an entry that is not an object;
        // getView skips filling such cells.
        return data == null ? null : data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh cell is inflated whenever the offered view has no tag.
        if(convertView == null || convertView.getTag() == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_classify, null);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if(getItemAt(position) != null){
            // Example: {"typeName":"Fiction","bookCount":12} gives "Fiction(12)"; optString turns
            // missing keys into empty strings.
            String classifyAndCountStr = getItemAt(position).optString("typeName") + "(" + getItemAt(position).optString("bookCount") + ")";
            String imageUrl = getItemAt(position).optString("image");
            // With an empty image URL no load starts and the ImageView keeps whatever it showed
            // before.
            if(!TextUtils.isEmpty(imageUrl)){
                // The anonymous Glide target needs a final reference to this cell's holder to set
                // the rounded bitmap once it is decoded.
                final ViewHolder finalH = holder;
                Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .error(R.drawable.book)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                //将图片裁剪为圆角
                                Bitmap output = ViewUtils.toRoundedCorners(resource, ViewUtils.dpToPx(
                                        context, 10.0F));
                                finalH.ivBook.setImageBitmap(output);
                            }
                        });
            }
            holder.tvClassifyAndCount.setText(classifyAndCountStr);
        }

        return convertView;
    }

    /**
     * Fields are assigned by ButterKnife.bind through the generated
     * ClassifyBookGridAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.iv_book)
        ImageView ivBook;
        @BindView(R.id.tv_classify_and_count)
        TextView tvClassifyAndCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
