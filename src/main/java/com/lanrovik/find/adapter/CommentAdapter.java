/*
 * Adapts a JSONArray of comments to rows of the talk_item layout. It also holds listeners that put
 * a reply prompt into a shared edit field and rewire a shared send button. The view holder is
 * bound by ButterKnife when a row is first inflated, then reused through the view tag.
 */
package com.lanrovik.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.view.listview.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter{
	Context context;
	JSONArray items;

	public CommentAdapter(JSONArray items, Context context, EditText edit, Button button){
		this.items = items;
		this.context = context;
		this.replyEdit = edit;
		this.sendButton = button;
	}
	
	@Override
	public int getCount() {
		// A null array counts as empty, so no rows are shown.
		return items == null ? 0 : items.length();
	}
	
	public JSONObject getJsonItem(int position) {
		// optJSONObject returns null instead of throwing when the index is out of range or the
		// entry is not an object.
		return this.items.optJSONObject(position);
	}

	@Override
	public Object getItem(int position) {
		return getJsonItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Because the row is inflated with a null parent, the root layout parameters declared
			// in the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.talk_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final JSONObject item = getJsonItem(position);
		
		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.talk_item_img_portrait)
		ImageView talkItemImgPortrait;
		@BindView(R.id.talk_item_tv_nickname)
		TextView talkItemTvNickname;
		@BindView(R.id.talk_item_tv_talk)
		TextView talkItemTvTalk;
		@BindView(R.id.talk_item_tv_time)
		TextView talkItemTvTime;
		@BindView(R.id.talk_item_listview)
		MyListView talkItemListview;
		@BindView(R.id.talk_item_liner)
		LinearLayout talkItemLiner;
		View itemView;
		View.OnClickListener clickListener;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	EditText replyEdit;
	Button sendButton;
	View.OnClickListener replyClickListener;
	View.OnClickListener sendClickListener;
	/**
	 * A click on any view using this listener writes the reply prompt into replyEdit and makes
	 * sendButton use sendClickListener from then on.
	 */
	View.OnClickListener onSendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			replyEdit.setText("回复" + "commentName");
			sendButton.setOnClickListener(sendClickListener);
		}};
	/**
	 * Item clicks write the same prompt but switch sendButton to replyClickListener, so the
	 * button's action depends on whichever listener ran last.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			replyEdit.setText("回复" + "commentName");
			sendButton.setOnClickListener(replyClickListener);
		}};

}
