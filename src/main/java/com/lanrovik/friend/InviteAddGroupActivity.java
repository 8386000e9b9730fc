/*
 * Lists the user's friends from the local "user" table, leaving out anyone whose uid is already in
 * the group, and lets the user tick friends to invite. Tapping a row or its checkbox toggles that
 * friend in the shared checkedStates map and the selectedIds list, and the OK label shows the
 * running count. OK shows a progress dialog and passes the ticked uids, comma-joined, to
 * GroupApi.inviteFriends with this activity's handler. InviteAddGroupCallback then dismisses the
 * dialog, shows a toast, and closes the screen only on success.
 */
package com.lanrovik.friend;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.api.GroupApi;
import com.lanrovik.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteAddGroupActivity extends BaseActivity {

	private ImageButton backButton;
	private ListView listView;
	public Cursor cursor;
	/**
	 * Holds only the friends left after the member filter; the adapter keeps this same list
	 * reference.
	 */
	private ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();
	public InviteFriendAdapter adapter;
	/**
	 * Uid strings in the order they were ticked; unticking removes the first equal string.
	 */
	ArrayList<String> selectedIds;
	TextView okButton;
	ProgressDialog progressDialog;
	String groupId;
	String inviteResult;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_add_group);

		okButton = (TextView) findViewById(R.id.invite_add_group_tv_ok);
		backButton = (ImageButton) findViewById(R.id.id_top_back);
		listView = (ListView) findViewById(R.id.invite_add_group_listview);
		
		groupId = getIntent().getStringExtra("groupId");

	    // Callers must pass memberIds, because the filter below dereferences it for every friend
	    // row.
	    memberIds =getIntent().getIntegerArrayListExtra("memberIds");
		// The column indexes read below follow this projection order: 1 nickname, 3 sign, 5 uid, 8
		// avatar_link, 10 distance.
		cursor = BookInfoDatabase.getDatabase().query("user", new String[] { "_id",
				"nickname", "book_count", "sign", "imusername", "uid",
				"latitude", "longitude", "avatar_link", "avatar_path",
				"distance", "address", "username_id", "nickbook", "sex",
				"preference", "is_myfriend" }, "is_myfriend=?", new String[] { "1" }, null,
				null, null);
		while (cursor.moveToNext()) {
			currentFriend=new FriendInfo();
			currentFriend.setNickname(cursor.getString(1));
			currentFriend.setAvatarUrl(cursor.getString(8));
			currentFriend.setDistance(cursor.getString(10));
			currentFriend.setDescribe(cursor.getString(3));
			// The uid column is parsed as an integer so the boxed value can be matched against
			// memberIds with contains.
			currentFriend.setUid(Integer.valueOf(cursor.getString(5)));
			// friends already in the group are not offered again
			if(!memberIds.contains(currentFriend.getUid()))
			friends.add(currentFriend);
		}
		cursor.close();
		adapter = new InviteFriendAdapter(this, friends);
		listView.setAdapter(adapter);

		selectedIds = new ArrayList<String>();
		backButton.setOnClickListener(new InviteAddGroupBackListener(this));
		okButton.setOnClickListener(new InviteAddGroupOkListener(this));

	}

	/**
	 * Keyed by list position and shared by the adapter and its click listeners. The adapter
	 * constructor sets every position present at that time to false.
	 */
	HashMap<Integer, Boolean> checkedStates;

	public class InviteFriendAdapter extends BaseAdapter {
		ArrayList<FriendInfo> friends=new ArrayList<FriendInfo>();
		Context context;

		@Override
		public Object getItem(int position) {
			return getFriend(position);
		}

		public InviteFriendAdapter(Context context,
				ArrayList<FriendInfo> friends) {
			super();
			this.context = context;
			this.friends = friends;
			initCheckedStates();
		}

		private void initCheckedStates() {
			checkedStates = new HashMap<Integer, Boolean>();
			for (int i = 0; i < friends.size(); i++) {
				checkedStates.put(i, false);
			}
		}

		@Override
		public int getCount() {

			return friends.size();
		}

		public FriendInfo getFriend(int position) {
			return friends.get(position);
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.invite_add_group_item, null);
				holder = new ViewHolder();

				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.friend_item_photo);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.friend_item_name);
				holder.describeView = (TextView) convertView
						.findViewById(R.id.friend_item_descibe);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.invite_add_group_checkbox);
				holder.distanceView = (TextView) convertView
						.findViewById(R.id.friend_item_distance);
				holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.invite_add_group_rela);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FriendInfo currentFriend = friends.get(position);

			holder.nameView.setText(currentFriend.getNickname());
			holder.distanceView.setText(currentFriend.getDistance());
			holder.describeView.setText(currentFriend.getDescribe() + "");

			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(currentFriend.getAvatarUrl(), holder.avatarView);

			if (checkedStates.get(position)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// Each bind creates fresh listeners holding the current position, so a recycled row
			// toggles the friend it now shows.
			holder.checkBox.setOnClickListener(new CheckClickListener(position));
			holder.rootLayout.setOnClickListener(new CheckClickListener(position));
			return convertView;
		}

		class ViewHolder {
			private RelativeLayout rootLayout;
			public ImageView avatarView;
			public TextView nameView;
			public TextView describeView;
			private CheckBox checkBox;
			public TextView distanceView;
		}

		class CheckClickListener implements View.OnClickListener {
			private int position;
			private ViewHolder holder;

			public CheckClickListener(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				FriendInfo currentFriend = friends.get(position);
				
				// the checkbox carries no tag itself; its row does
				if (v.getId() == R.id.invite_add_group_checkbox) {
					View checkParent=(View) v.getParent();
					holder=(ViewHolder) checkParent.getTag();
				}else {
					holder = (ViewHolder) v.getTag();
				}
				CheckBox checkBox = holder.checkBox;
				// For example, tapping an unticked row for uid 15 stores true, adds "15" and sets
				// the label to 确定(1); tapping it again stores false, removes "15" and sets the
				// label back to 确定(0).
				if (!checkedStates.get(position)) {
					checkedStates.put(position, true);
					checkBox.setChecked(true);
					selectedIds.add(currentFriend.getUid() + "");

				} else {
					checkedStates.put(position, false);
					checkBox.setChecked(false);
					selectedIds.remove(currentFriend.getUid() + "");
				}
				okButton.setText("确定(" + selectedIds.size() + ")");
			}
		}
	}

	/**
	 * Values of Message.what that InviteAddGroupCallback compares against.
	 */
	public static final int MSG_INVITE_SENT = 1, MSG_INVITE_FAILED = 2;


	/**
	 * Created during construction on the thread that builds the activity, so the callback runs
	 * there and can touch the dialog and show toasts.
	 */
	Handler handler=new Handler(new InviteAddGroupCallback(this));
	private ArrayList<Integer> memberIds;

	private FriendInfo currentFriend;

	/** 返回 */
	static class InviteAddGroupBackListener implements View.OnClickListener {
		private final InviteAddGroupActivity activity;

		InviteAddGroupBackListener(InviteAddGroupActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 确定：把勾选的好友（uid 以逗号分隔）邀请进群 */
	static class InviteAddGroupOkListener implements View.OnClickListener {
		private final InviteAddGroupActivity activity;

		InviteAddGroupOkListener(InviteAddGroupActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Nothing checks the selection, so OK also sends when nothing is ticked. In that case
			// TextUtils.join returns ""; for ["15","27"] it sends "15,27".
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage("正在发送邀请...");
			activity.progressDialog.show();
			GroupApi.inviteFriends(null, activity.groupId,
					TextUtils.join(",", activity.selectedIds), activity.handler);
		}
	}

	/**
	 * GroupApi.inviteFriends replies MSG_INVITE_SENT when the invitation went out, MSG_INVITE_FAILED
	 * otherwise.
	 */
	static class InviteAddGroupCallback implements Handler.Callback {
		private final InviteAddGroupActivity activity;

		InviteAddGroupCallback(InviteAddGroupActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Relies on the OK listener having created progressDialog, since replies only follow
			// an inviteFriends call.
			activity.progressDialog.dismiss();
			if (msg.what == MSG_INVITE_SENT) {
				activity.inviteResult = "邀请已发送";
				Toast.makeText(activity, activity.inviteResult, Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				activity.inviteResult = "邀请失败，请稍后再试";
				Toast.makeText(activity, activity.inviteResult, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	}
}
