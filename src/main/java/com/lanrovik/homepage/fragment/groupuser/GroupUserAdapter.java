/*
 * Binds a list of User objects to rows of a list view. getView inflates a row, fills a
 * UserViewHolder's views from the user at that position, and sets a click handler that opens
 * FriendUserActivity for that user's id. The adapter keeps the caller's list by reference, and
 * setUsers swaps it for another. The view redraws only after notifyDataSetChanged is called.
 */
package com.lanrovik.homepage.fragment.groupuser;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.bean.User;

import java.util.List;

public class GroupUserAdapter extends BaseAdapter{
    Context context;
    private List<User> users;

    public GroupUserAdapter(List<User> users, Context context){
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is read straight from the held list, so users must be non-null before the
        // list view asks for it.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates the row layout afresh and builds a new holder from it, so every view
        // lookup in the holder runs once for each bound row.
        convertView = LayoutInflater.from(context).inflate(R.layout.fragment_groupuser,null);
        final  UserViewHolder holder = new UserViewHolder(convertView);
        // The holder keeps the bound user, so the click listener reads the id of this row's user
        // when it is tapped rather than a position that may have changed.
        holder.user = users.get(position);
        Glide.with(context)
                .load(users.get(position).getAvatar())
                .bitmapTransform(new CircleTransform(context))
                .into(holder.photoView);
        holder.nameView.setText(users.get(position).getNickname());
        holder.contentView.setText(users.get(position).getSign());
        // The gender field carries the count that GroupUserFragment.parseUsers reads from the
        // response's bookCount key, shown here with a count suffix; a value of 12 renders as 12本.
        holder.bookCountView.setText(users.get(position).getGender() + "本");
        holder.distanceView.setText(users.get(position).getDistanceText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes out as a string extra under uid; concatenating with an empty string
                // turns an id of 42 into "42".
                context.startActivity(new Intent(context, FriendUserActivity.class).putExtra("uid", "" + holder.user.getId()));
            }
        });
        return convertView;
    }




    /**
     * Only the list reference is replaced; rows already on screen keep their old data until
     * notifyDataSetChanged is called.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * Extends RecyclerView.ViewHolder although a BaseAdapter uses it, so super(view) needs the
     * non-null inflated row.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final ImageView photoView;
        public final TextView nameView;
        public final TextView contentView;
        public final TextView bookCountView;
        public final TextView distanceView;

        public User user;

        public UserViewHolder(View view) {
            super(view);
            itemView = view;
            photoView = (ImageView) view.findViewById(R.id.friend_item_photo);
            nameView = (TextView) view.findViewById(R.id.id);
            contentView = (TextView) view.findViewById(R.id.content);
            bookCountView = (TextView) view.findViewById(R.id.friend_item_bookcounts);
            distanceView = (TextView) view.findViewById(R.id.friend_item_distance);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentView.getText() + "'";
        }
    }
}
