/*
 * Feeds a list of reading plans from a JSONArray supplied through setData, and always appends one
 * extra blank row at the end. For each data row, getView fills a reused ViewHolder with the book
 * cover and a progress bar sized by pages read over total pages. It also sets the note count, the
 * time since last read, and either the latest note text or up to three friend avatars with a
 * count. setData only swaps the array and does not notify the list. getPages and getTotalPages
 * read fields from the same per-item object that getView uses.
 */
package com.lanrovik.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.util.TimeFormatUtil;
import com.lanrovik.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadPlanAdapter extends BaseAdapter {
    Context context;
    /**
     * Null until setData is called; getCount treats null like an empty array.
     */
    JSONArray data;

    @Override
    public Object getItem(int position) {
        return getItemJson(position);
    }

    public ReadPlanAdapter(Context context) {
        this.context = context;
        this.data = null;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // The count is always one more than the number of items, so the last position is the blank
        // trailer. For example, 3 items give a count of 4, and null or empty data gives a single
        // blank row.
        if (data == null || data.length() == 0)
            return 1;

        return data.length() + 1;
    }

    public JSONObject getItemJson(int position) {
        // Positions past the array, such as the blank trailer's position, give null here.
        return data.optJSONObject(position);
    }

    public int getPages(int position) {
        JSONObject item = getItemJson(position);
        // Both helpers assume the item and its bookPlanUserPojo object exist; if either is absent,
        // the chained call throws NullPointerException.
        return item.optJSONObject("bookPlanUserPojo").optInt("pages");
    }

    public int getTotalPages(int position) {
        JSONObject item = getItemJson(position);
        return item.optJSONObject("bookPlanUserPojo").optInt("totalPages");
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The blank trailer is inflated fresh each time and gets no tag. The tag check below
        // relies on that to tell a recycled blank row from a data row.
        if (position == getCount() - 1) {
            // 最后一条，空白条
            convertView = LayoutInflater.from(context).inflate(R.layout.item_readplan_blank, parent, false);
        } else {
            ViewHolder holder;
            // A recycled view without a tag can only be the blank trailer, so it is replaced by a
            // newly inflated data row; otherwise the holder stored in the tag is reused.
            if (convertView == null || convertView.getTag() == null) {
                // 新建一个View
                convertView = LayoutInflater.from(context).inflate(R.layout.item_readplan, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // 从Tag中获得记录的ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so every text and visibility that varies by item is set on each
            // pass. A branch that skipped one would leave the previous item's value showing.
            JSONObject jsonItem = getItemJson(position);
            JSONObject bookJsonItem = jsonItem.optJSONObject("bookPlanUserPojo");

            Glide.with(context).load(jsonItem.optString("image")).into(holder.ivBook);

            // 百分百显示
            float pages = bookJsonItem.optInt("pages");
            // totalPages may carry a trailing 页; text that is missing or does not parse counts as 0.
            String tpstr = bookJsonItem.optString("totalPages").replace("页", "");
            // A total that is zero or cannot be parsed becomes 100 below, so pages is then read
            // directly as a percentage.
            float totalPages;
            try {
                totalPages = Integer.parseInt(tpstr);
            } catch (NumberFormatException e) {
                totalPages = 0;
            }
            if (totalPages == 0)
                totalPages = 100;

            // The bar may span the screen width minus 104dp of surrounding space. For example,
            // pages 50 and totalPages "200页" give 0.25; on a 1080px-wide screen at 3x density the
            // bar is (1080 - 312) * 0.25 = 192px.
            int maxWidth = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 50 + 6 + 48);
            float percent = pages / totalPages;
            String strPercent = ViewUtils.formatPercent(percent);
            int currentWidth = (int) (maxWidth * percent);
            // Only a lower bound is applied. The bar never falls below 24dp, the same as its
            // height, so a plan at 0 pages still shows a stub.
            if (currentWidth < ViewUtils.dpToPx(context, 24)) {
                currentWidth = ViewUtils.dpToPx(context, 24);
            }

            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(currentWidth, ViewUtils.dpToPx(context, 24));
            holder.viewProgress.setLayoutParams(lp);

            holder.tvReadPercent.setText(strPercent);
            // notesCount falls back to "0" when absent.
            holder.tvNoteCount.setText(bookJsonItem.optString("notesCount", "0") + "条笔记");

            // 离上次阅读
            holder.tvLastRead.setText(TimeFormatUtil.formatTime(bookJsonItem.optString("progressTime")));

            // 是否有更新
            JSONArray bookPlanUserPojos = jsonItem.optJSONArray("bookPlanUserPojos");
            // A missing friend-update array is handled like an empty one: the latest note text, or
            // the default prompt, is shown in place of the avatar row.
            if (bookPlanUserPojos == null) {
                holder.tvLastNoteText.setText(jsonItem.optString("content", "赶快写下第一条笔记吧"));
                holder.tvLastNoteText.setVisibility(View.VISIBLE);
                holder.layoutFriendUpdate.setVisibility(View.GONE);
            } else {
                switch (bookPlanUserPojos.length()) {
                    case 0:
                        holder.tvLastNoteText.setText(jsonItem.optString("content", "赶快写下第一条笔记吧"));
                        holder.tvLastNoteText.setVisibility(View.VISIBLE);
                        holder.layoutFriendUpdate.setVisibility(View.GONE);
                        break;
                    // With one update, only the first avatar shows. The other two avatars are
                    // hidden and the count text is cleared, so a recycled row keeps none of them.
                    case 1:
                        holder.tvLastNoteText.setVisibility(View.GONE);
                        holder.layoutFriendUpdate.setVisibility(View.VISIBLE);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(0).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend1);
                        holder.ivUpdatedFriend2.setVisibility(View.GONE);
                        holder.ivUpdatedFriend3.setVisibility(View.GONE);
                        holder.tvUpdateCount.setText("");
                        break;
                    // Two or three updates show that many avatars, each cropped to a circle, and
                    // leave the count text empty.
                    case 2:
                        holder.tvLastNoteText.setVisibility(View.GONE);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(0).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend1);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(1).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend2);
                        holder.layoutFriendUpdate.setVisibility(View.VISIBLE);
                        holder.ivUpdatedFriend2.setVisibility(View.VISIBLE);
                        holder.ivUpdatedFriend3.setVisibility(View.GONE);
                        holder.tvUpdateCount.setText("");
                        break;
                    case 3:
                        holder.tvLastNoteText.setVisibility(View.GONE);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(0).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend1);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(1).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend2);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(2).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend3);
                        holder.layoutFriendUpdate.setVisibility(View.VISIBLE);
                        holder.ivUpdatedFriend2.setVisibility(View.VISIBLE);
                        holder.ivUpdatedFriend3.setVisibility(View.VISIBLE);
                        holder.tvUpdateCount.setText("");
                        break;
                    // With four or more updates, only the first three avatars are drawn and the
                    // text carries the full length; for example, 5 friends give 等5位好友有更新.
                    default:
                        holder.tvLastNoteText.setVisibility(View.GONE);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(0).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend1);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(1).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend2);
                        Glide.with(context).load(bookPlanUserPojos.optJSONObject(2).optString("avatar"))
                                .bitmapTransform(new CircleTransform(context)).into(holder.ivUpdatedFriend3);
                        holder.tvUpdateCount.setText("等" + bookPlanUserPojos.length() + "位好友有更新");
                        holder.ivUpdatedFriend2.setVisibility(View.VISIBLE);
                        holder.ivUpdatedFriend3.setVisibility(View.VISIBLE);
                        holder.layoutFriendUpdate.setVisibility(View.VISIBLE);
                }
            }

        }

        return convertView;
    }

    /**
     * Holds the views of one data row, filled by ButterKnife.bind through the binding class. It is
     * stored as the row view's tag, so the lookups run once per inflated row.
     */
    static class ViewHolder {
        @BindView(R.id.iv_book)
        ImageView ivBook;
        @BindView(R.id.view_progress)
        View viewProgress;
        @BindView(R.id.tv_read_percent)
        TextView tvReadPercent;
        @BindView(R.id.tv_last_read)
        TextView tvLastRead;
        @BindView(R.id.tv_note_count)
        TextView tvNoteCount;
        @BindView(R.id.tv_last_note_text)
        TextView tvLastNoteText;
        @BindView(R.id.iv_updated_friend1)
        ImageView ivUpdatedFriend1;
        @BindView(R.id.iv_updated_friend2)
        ImageView ivUpdatedFriend2;
        @BindView(R.id.iv_updated_friend3)
        ImageView ivUpdatedFriend3;
        @BindView(R.id.tv_update_count)
        TextView tvUpdateCount;
        @BindView(R.id.layout_friend_update)
        LinearLayout layoutFriendUpdate;
        @BindView(R.id.view_progress_back)
        View viewProgreesBack;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
