/*
 * Turns a JSON array of books into list rows showing cover, title, rating, summary and the friends
 * who plan to read each book. getView reuses a recycled row when one is passed in, taking its
 * ViewHolder from the view tag, and otherwise inflates the row and lets ButterKnife fill a new
 * holder. Every call rebinds all widgets and both click listeners from the item at that position,
 * so nothing from a recycled row's earlier book survives. The add button asks for confirmation and
 * then hands the book id to the hosting AddBookActivity, while a tap on the row opens BookActivity
 * for the same book id.
 */
package com.lanrovik.read;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.AddBookActivity;
import com.lanrovik.book.activity.BookActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrindsReadPlanAdapter extends JsonListAdapter {
    public FrindsReadPlanAdapter(Context context, JSONArray data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // Inflating with attachToRoot false lets the list attach the row itself. The holder is
        // stored as the tag so that later binds of this row skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_add_read_friends_read, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject item = getItemJson(position);
        String image = item.optString("image");
        Glide.with(context).load(image)
                .placeholder(R.drawable.book).into(holder.ivBook);
        holder.tvTile.setText(item.optString("title"));
        // optString yields an empty string for a missing key, so a book without a rating shows
        // only the suffix, and a rating of 8.5 shows "8.5分".
        holder.tvRating.setText(item.optString("doubanRating")+"分");
        holder.tvSummary.setText(item.optString("summary"));
        JSONArray jsonArray = item.optJSONArray("bookPlanUserPojos");
        // rows are recycled, so show again the avatars a shorter list may have hidden
        holder.ivFirends1.setVisibility(View.VISIBLE);
        holder.ivFirends2.setVisibility(View.VISIBLE);
        holder.ivFirends3.setVisibility(View.VISIBLE);
        // Cleared here because only the default branch writes a count, and a recycled row might
        // still show an older one.
        holder.tvReadCount.setText("");
        // Avatars fill the three image slots in list order and unused slots are hidden. For
        // example, two friends load avatars 0 and 1, hide the third slot and leave the count
        // empty.
        switch (jsonArray.length()) {
            case 0:
                holder.ivFirends1.setVisibility(View.GONE);
                holder.ivFirends2.setVisibility(View.GONE);
                holder.ivFirends3.setVisibility(View.GONE);
                break;
            case 1:
                Glide.with(context).load(jsonArray.optJSONObject(0).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends1);
                holder.ivFirends2.setVisibility(View.GONE);
                holder.ivFirends3.setVisibility(View.GONE);
                break;
            case 2:
                Glide.with(context).load(jsonArray.optJSONObject(0).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends1);
                Glide.with(context).load(jsonArray.optJSONObject(1).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends2);
                holder.ivFirends3.setVisibility(View.GONE);
                break;
            case 3:
                Glide.with(context).load(jsonArray.optJSONObject(0).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends1);
                Glide.with(context).load(jsonArray.optJSONObject(1).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends2);
                Glide.with(context).load(jsonArray.optJSONObject(2).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends3);
                break;
            // With more than three friends, only the first three avatars are shown and the total
            // goes in the count text, so seven friends read "等7人在读".
            default:
                Glide.with(context).load(jsonArray.optJSONObject(0).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends1);
                Glide.with(context).load(jsonArray.optJSONObject(1).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends2);
                Glide.with(context).load(jsonArray.optJSONObject(2).optString("avatar"))
                        .bitmapTransform(new CircleTransform(context)).placeholder(R.drawable.ic_photo).into(holder.ivFirends3);
                holder.tvReadCount.setText("等"+jsonArray.length()+"人在读");
                break;
        }


        // Set on every bind so the listener captures this position's item rather than the book a
        // recycled row showed before.
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle("确定添加这本书到读书计划？");
                // The positive button casts the adapter's context to AddBookActivity, so this
                // adapter must be built with that activity as its context, or the confirm tap
                // throws ClassCastException.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AddBookActivity)context).addBook(item.optString("bookId"));
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Tapping anywhere else in the row opens the book page, passing the same bookId extra the
        // add button uses.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BookActivity.class).putExtra("bookId",item.optString("bookId")));
            }
        });
        return convertView;
    }

    /**
     * Its fields are filled by the generated binding class through ButterKnife.bind in the
     * constructor, which fails if the inflated row lacks any of the bound ids.
     */
    static class ViewHolder {
        @BindView(R.id.iv_book)
        ImageView ivBook;
        @BindView(R.id.tv_tile)
        TextView tvTile;
        @BindView(R.id.tv_rating)
        TextView tvRating;
        @BindView(R.id.tv_summary)
        TextView tvSummary;
        @BindView(R.id.iv_firends_1)
        ImageView ivFirends1;
        @BindView(R.id.iv_firends_2)
        ImageView ivFirends2;
        @BindView(R.id.iv_firends_3)
        ImageView ivFirends3;
        @BindView(R.id.tv_read_count)
        TextView tvReadCount;
        @BindView(R.id.btn_add)
        Button btnAdd;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
