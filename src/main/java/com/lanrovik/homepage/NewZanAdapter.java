/*
 * Adapts a JSON array of praise entries into list rows that each show an avatar and a nickname;
 * tapping a row opens FriendUserActivity for that entry's uid. Rows are recycled through
 * convertView, and the ViewHolder kept in the view's tag means a row's views are bound only once,
 * when it is inflated. The context passed in must be a NewsFeedDetailActivity, because the click
 * handler casts it to one to start the activity.
 */
package com.lanrovik.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lanrovik.R;
import com.lanrovik.friend.activity.FriendUserActivity;

import image.transform.glide.avatar.AvatarTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewZanAdapter extends BaseAdapter {
	private Context context;
	JSONArray praiseList;

	public NewZanAdapter(Context context, JSONArray praiseList) {
		this.context = context;
		this.praiseList = praiseList;
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public int getCount() {
		return praiseList.length();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; nothing in this adapter relies on distinct ids.
		return 0;
	}

	public JSONObject getItemData(int position) {
		// Returns null when the position holds no JSON object.
		return praiseList.optJSONObject(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.zan_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final JSONObject item = getItemData(position);
		Glide
				.with(context)
				.load(item.optString("avatar"))
				.a(new Transformation[]{new AvatarTransformation(
						context)}).into(viewHolder.zanItemImgIcon);
		viewHolder.zanItemTvName.setText(item.optString("nickname"));
		// The listener is replaced on every call, so a recycled row always opens the user of the
		// entry it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewsFeedDetailActivity) context).startActivity(new Intent(context,
						FriendUserActivity.class).putExtra("uid",
						item.optString("uid")));
			}
		});
		return convertView;
	}

	static class ViewHolder {
		@Bind(R.id.zan_item_img_icon)
        ImageView zanItemImgIcon;
		@Bind(R.id.zan_item_tv_name)
        TextView zanItemTvName;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
