/*
 * Lists FriendExtra contacts in a ListView, inflating the layout given by the caller for each row
 * and caching its child views in a ContactViewHolder stored as the view tag. Each row shows the
 * nickname, a circle-cropped avatar, the signature, a distance text built from latitude and
 * longitude, a book count, and one tag chip per comma-separated entry of the leaning field.
 * addContacts appends and refreshes the list, while getItem and getContact read the same list by
 * position.
 */
package com.lanrovik.friend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.friend.bean.FriendExtra;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DistanceFormatter;
import com.lanrovik.util.InputValidator;
import com.lanrovik.view.layout.FlowLayout;
import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
    private static final String TAG = "ContactAdapter";
    private Context context;
    /**
     * Empty by default for the two-argument constructor; the three-argument constructor replaces
     * it with the caller's list.
     */
    private List<FriendExtra> contacts = new ArrayList<>();

    private int layoutResId;
    private LayoutInflater inflater;

    public ContactAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public ContactAdapter(Context context, int layoutResId, List<FriendExtra> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        // The caller's list is stored as it is, so addContacts also appends to that list.
        this.contacts = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void addContacts(List<FriendExtra> items) {
        this.contacts.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Logs the size each time the list asks for the count.
        AppLogger.debug("getCount", contacts.size()+"");
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ContactViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView distanceView;
        TextView countView;
        TextView descriptionView;
        FlowLayout tagsLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            holder = new ContactViewHolder();
            // the two-argument constructor does not create the inflater
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            // With a null root, the layout_ attributes on the row's root element are not turned
            // into layout parameters.
            convertView = inflater.inflate(layoutResId, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.friend_item_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.friend_item_name);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.friend_item_descibe);
            holder.distanceView = (TextView) convertView.findViewById(R.id.friend_item_distance);
            holder.countView = (TextView)convertView.findViewById(R.id.tv_count);
            holder.tagsLayout = (FlowLayout) convertView.findViewById(R.id.friend_item_flow);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        FriendExtra friend = getContact(position);
        // A failure while setting the nickname is caught and printed, so binding goes on with the
        // rest of the row.
        try {
            holder.nameView.setText(friend.nickname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null avatar clears any pending Glide request on this recycled ImageView before showing
        // ic_photo, so an image requested for an earlier row cannot land here later.
        if (friend.avatar != null) {
            Glide.with(context).load(friend.avatar)
                    .placeholder(R.drawable.ic_photo)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleTransform(context)})
                    .into(holder.avatarView);
        } else {
            Glide.clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.ic_photo);
        }

        try {
            holder.descriptionView.setText(friend.sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // DistanceFormatter builds the distance text from the friend's coordinates.
        holder.distanceView.setText(DistanceFormatter.formatDistance(friend.latitude,friend.longitude));
        // Chips are removed first because a recycled row still holds the previous contact's tags;
        // with a null leaning the row ends up with no chips.
        holder.tagsLayout.removeAllViews();
        if (friend.leaning != null) {
            List<String> tags = InputValidator.splitCommaList(friend.leaning);
            for (int i = 0; i < tags.size(); i++) {
                holder.tagsLayout.addView(createTagView(tags.get(i)), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // The count is shown as the number followed by 本, so 3 gives 3本.
        holder.countView.setText(friend.bookCount+"本");
        return convertView;
    }


    /**
     * Builds a disabled, single-line chip with white text, 18dp high with 20px of horizontal
     * padding; long labels are cut with an ellipsis at the end.
     */
    TextView createTagView(String label) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.drawable.selector_tag);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 0, 20, 0);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setHeight(FlowLayout.dpToPx(context, 18));
        view.setText(label);
        view.setEnabled(false);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return view;
    }

    public FriendExtra getContact(int position) {
        return contacts.get(position);
    }
}
