/*
 * Shows topic notification messages as rows; each message carries a JSON payload. A row shows an
 * avatar, nickname and time, then the comment or reply text or else a zanIcon, and then either the
 * topic's image or its text. addMessage appends messages to a private EMConversation that serves
 * here as an ordered list. getView reads the JSON from the text body, or from the attr1 attribute
 * when the body text is empty. The avatar and the whole row each get a click listener holding that
 * JSON, which opens the sender's profile or the topic.
 */
package com.lanrovik.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lanrovik.R;
import com.lanrovik.find.activity.CommuItemEntenInActivity;
import com.lanrovik.find.bean.Community;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicMessageAdapter extends BaseAdapter {
	/**
	 * The conversation is built locally with an empty id; this adapter only adds to it and reads
	 * it through getAllMessages.
	 */
	private EMConversation conversation = new EMConversation("");
	private Context context;
	private LayoutInflater inflater;
	

	public TopicMessageAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Each added message becomes the last row; MessageCommuActivity adds messages newest first, so
	 * rows run from newest to oldest.
	 */
	public void addMessage(EMMessage message) {
		this.conversation.addMessage(message);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return conversation.getAllMessages().size();
	}

	@Override
	public Object getItem(int i) {
		return conversation.getAllMessages().get(i);
	}
	
	

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		TopicItemHolder holder;
		if (convertView == null) {
            holder = new TopicItemHolder();
			convertView = inflater.inflate(R.layout.msgtopic_item, viewGroup, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.msgtopic_item_img_avatar);
			holder.zanIcon = (ImageView) convertView.findViewById(R.id.msgtopic_item_img_zan);
			holder.topicImage = (ImageView) convertView.findViewById(R.id.msgtopic_item_img_topic);
			holder.nickname = (TextView) convertView.findViewById(R.id.msgtopic_item_tv_nikename);
			holder.contentText = (TextView) convertView.findViewById(R.id.msgtopic_item_tv_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.msgtopic_item_tv_time);
			holder.topicText = (TextView) convertView.findViewById(R.id.msgtopic_item_tv_topic);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.msgtopic_item);
			convertView.setTag(holder);
		} else {
			holder = (TopicItemHolder) convertView.getTag();
		}

		EMMessage message = conversation.getAllMessages().get(i);
		// Each recycled row is reset first: pending Glide loads are cancelled and images and texts
		// are cleared. This way a message that fails to parse, or has no text body, does not show
		// the previous row's content.
		Glide.clear(holder.avatar);
		holder.avatar.setImageResource(R.drawable.ic_photo);
		Glide.clear(holder.topicImage);
		holder.topicImage.setImageDrawable(null);
		holder.nickname.setText("");
		holder.contentText.setText("");
		holder.timeText.setText("");
		holder.topicText.setText("");

		// 如果是文字消息
		TextMessageBody txtBody = null;
		if (message.getType().equals(EMMessage.Type.TXT)) {
			txtBody = (TextMessageBody) message.getBody();
		}
		JSONObject json = null;
		try {
			// Only text messages with a non-null body string are rendered. Other rows stay blank
			// but still get listeners with a null payload.
			if (txtBody != null && txtBody.getMessage() != null) {
				if (!TextUtils.isEmpty(txtBody.getMessage())) {
					json = new JSONObject(txtBody.getMessage());
				} else {
					json = message.getJSONObjectAttribute("attr1");
				}
				AppLogger.verbose("msgjson", json.toString());
				Glide.with(context)
						.load(json.optString("avatar"))
						.placeholder(R.drawable.ic_photo)
						.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(context)})
						.into(holder.avatar);
				// getString throws JSONException when nickname is absent, which skips every field
				// after it. The optString reads elsewhere return an empty string instead of
				// throwing.
				holder.nickname.setText(json.getString("nickname"));

				// createTime is parsed to milliseconds by DateUtil and formatted by DateFormatter
				// only when it is present.
				if (!TextUtils.isEmpty(json.optString("createTime"))) {
					holder.timeText.setText(DateFormatter.formatDate(new Date(DateUtil
							.parseToMillis(json.optString("createTime")))));
				}

				// topicComment takes precedence over topicReply. When neither is present, the text
				// is hidden and zanIcon is shown instead.
				if (!json.optString("topicComment").equals("")) {
					holder.contentText.setVisibility(View.VISIBLE);
					holder.zanIcon.setVisibility(View.GONE);
					holder.contentText.setText(json.getString("topicComment"));
				} else if (!json.optString("topicReply").equals("")) {
					holder.contentText.setVisibility(View.VISIBLE);
					holder.zanIcon.setVisibility(View.GONE);
					holder.contentText.setText(json.getString("topicReply"));
				} else {
					holder.zanIcon.setVisibility(View.VISIBLE);
					holder.contentText.setVisibility(View.GONE);
				}

				String images = json.optString("images");
				// An images value containing "resources" is loaded as the topic image. Otherwise
				// the topic's content text is shown, and getString throws if content is missing.
				if (images.contains("resources")) {
					holder.topicImage.setVisibility(View.VISIBLE);
					holder.topicText.setVisibility(View.GONE);
					Glide.with(context)
							.load(images)
							.into(holder.topicImage);
				} else {
					holder.topicText.setVisibility(View.VISIBLE);
					holder.topicText.setText(json.getString("content"));
					holder.topicImage.setVisibility(View.GONE);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		// json is still null here when the message had no text body, or when parsing threw before
		// it was assigned. The listeners are attached anyway and ignore clicks in that case.
		holder.avatar.setOnClickListener(new TopicItemClickListener(json));
		holder.container.setOnClickListener(new TopicItemClickListener(json));
		return convertView;
	}

	public class TopicItemHolder {
		private ImageView avatar;
		private ImageView zanIcon;
		private ImageView topicImage;
		private TextView nickname;
		private TextView contentText;
		private TextView timeText;
		private TextView topicText;
		private RelativeLayout container;
	}

	class TopicItemClickListener implements View.OnClickListener{
		private JSONObject data;

		public TopicItemClickListener(JSONObject data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			if(data == null) {
				return;
			}
			// The view id decides the action: the avatar opens the sender's profile, and the row
			// container opens the topic.
			switch (v.getId()) {
				case R.id.msgtopic_item_img_avatar:
					Intent userActivity = new Intent(context, FriendUserActivity.class);
					try {
						// A missing uid is only printed, and the profile screen still opens
						// without it, with the form extra set to link.
						userActivity.putExtra("uid", data.getString("uid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					userActivity.putExtra("form", "link");
					context.startActivity(userActivity);
					break;
				case R.id.msgtopic_item:
					Intent topicActivity = new Intent(context, CommuItemEntenInActivity.class);
					topicActivity.putExtra("uid", data.optString("uid"));
					topicActivity.putExtra("from", "message");
					// The type extra 2 is added only when topic_type equals
					// Community.TOPIC_TYPE_SECOND; otherwise no type extra is sent.
					if (data.optString("topic_type").equals(Community.TOPIC_TYPE_SECOND)) {
						topicActivity.putExtra("type", 2);
					}
					topicActivity.putExtra("topicId", data.optString("topicId"));
					context.startActivity(topicActivity);
					break;
				default:
					break;
			}
		}
	}
}
