/*
 * Lists phone contacts, and each row offers either adding the contact as a friend or inviting them
 * by SMS. PhoneContactHelper loads the contacts and is given ContactHandler for its results. The
 * adapter treats the first signedCount items as users who show tags and open a profile on photo
 * tap; the remaining items get no tags. Friend status is queried from the local user table for
 * each row as it is drawn, and each row's pressed state is kept in the adapter's checkedStates
 * map, keyed by position. Adding a friend runs AddContactThread on a new thread that reports back
 * to the listener's InviteHandler.
 */
package com.lanrovik.friend;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.PhoneContactHelper;
import com.lanrovik.util.TagParser;
import com.lanrovik.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactActivity extends BaseActivity{
	ListView listView;
	ContactAdapter adapter;
	PhoneContactHelper contactHelper;
	/**
	 * Number of leading items that get tags and a profile link; the row at index signedCount-1
	 * also gets the alternate divider.
	 */
	int signedCount;
	List<Map<String, Object>> contacts=new ArrayList<Map<String,Object>>();
	List<Map<String, Object>> friends=new ArrayList<Map<String,Object>>();
	List<Map<String, Object>> recommended=new ArrayList<Map<String,Object>>();
	com.d.a.b.d_2 imageLoader=com.d.a.b.d_2.a();
	Handler handler=new ContactHandler(this);
	static protected final int REQUEST_CODE_101=101,REQUEST_CODE_102=102,REQUEST_CODE_103=103,REQUEST_CODE_104=104,REQUEST_CODE_105=105,REQUEST_CODE_106=106;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		initViews();
		((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new ContactBackListener(this));
	}
	
	private void initViews() {
		listView=(ListView) findViewById(R.id.listview1);
		contactHelper=new PhoneContactHelper(handler, this);
		// The helper receives handler so that its results are delivered to ContactHandler.
		contactHelper.loadContacts();
		
		Log.v("FragmentFriend", ""+contacts.size());
	}

	public boolean isFriend(String uid){
		// A row matching this uid with is_myfriend equal to "1" means a friend. The selected
		// columns are never read; only whether a first row exists matters, and the cursor is
		// closed before returning.
		Cursor cursor=MyApplication.bookDatabase.query("user", new String[]{"_id","nickname","username_id","avatar_link","avatar_path"}, "uid=? and is_myfriend=?", new String[]{uid,"1"}, null, null, null);
		boolean found=cursor.moveToFirst();
		cursor.close();
		return found;
	}
	
	/**
	 * 发送短信邀请
	 */
	public void sendInvitationSms(String mobile,String content){
		// Numbers failing isGlobalPhoneNumber are silently ignored. Otherwise the smsto: URI and
		// the sms_body extra open a prefilled message that the user still has to send.
		if(PhoneNumberUtils.isGlobalPhoneNumber(mobile)){
			Intent  intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + mobile));
			intent.putExtra("sms_body", content);
			startActivity(intent);
		}
	}
	
	/**
	 * 添加好友
	 * @param uid 被添加用户uid
	 * @param handler 用于UI更新的handler
	 */

	public void addFriend(String uid,Handler handler) {
		// The request runs on a plain background thread, and the given handler is how its result
		// gets back to the UI thread.
		AddContactThread addFriendThread=new AddContactThread(AddContactActivity.this,uid,handler);
		new Thread(addFriendThread).start();
	}
		
	class ContactAdapter extends BaseAdapter{
		List<Map<String, Object>> items;
		//checkedStates用于记录每个条目的选中状态 
        HashMap<Integer, Boolean> checkedStates;
        /**
         * Shared by getView and the click listeners, which both reassign it, so it refers to
         * whichever row was bound or clicked most recently.
         */
        ContactViewHolder holder;
        int getViewCalls=0;
		String firstText,secondText,thirdText,fourthText,fifthText;
		public ContactAdapter(List<Map<String, Object>> items) {
			this.items=items;
			// Every index present at construction starts as unchecked; keys are positions in
			// items.
			initCheckedStates();
		}
		public void addItems(List<Map<String, Object>> items){
			this.items.addAll(items);
			notifyDataSetChanged();
		}
		private void initCheckedStates(){
			checkedStates=new HashMap<Integer, Boolean>();
			for (int i = 0; i < items.size(); i++) {
                checkedStates.put(i, false);
            }
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("getView", getViewCalls++ +"");
			// Row recycling: child views are inflated and looked up only for a new row and cached
			// in its tag, while a reused row takes its holder from that tag.
			if(convertView==null){
				//实例化converview container
				convertView=LayoutInflater.from(AddContactActivity.this).inflate(R.layout.item_phone_contact, null);
				holder=new ContactViewHolder();
				holder.photo=(ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.nameView=(TextView) convertView.findViewById(R.id.tvName);
				holder.addButton=(Button) convertView.findViewById(R.id.btn);
				holder.descriptionView=(TextView) convertView.findViewById(R.id.tv_description);
				holder.tagLayout=(FlowLayout) convertView.findViewById(R.id.fl_preference);
				holder.line1=convertView.findViewById(R.id.item_phone_contact_line1);
				holder.line2=convertView.findViewById(R.id.item_phone_contact_line2);
				convertView.setTag(holder);
			}else{
				holder=(ContactViewHolder) convertView.getTag();
			}
			holder.position=position;
			Log.v("mapSignedList==position", signedCount+"$$"+position);
			// The last tagged row swaps dividers. For example, with signedCount 3, the row at
			// position 2 shows line2 and hides line1, and every other row does the reverse.
			if(signedCount-1==position)
			{
				holder.line1.setVisibility(View.INVISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
			}else {
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.GONE);
			}
			// Items with a uid get the add button, and the others get the invite button. Every
			// branch sets enabled state, text, colour and background because a recycled row still
			// carries the previous row's look.
			if(items.get(position).containsKey("uid"))
			{
				if(isFriend((String) items.get(position).get("uid"))){
					holder.addButton.setEnabled(false);
					holder.addButton.setText("已添加");
					holder.addButton.setTextColor(getResources().getColor(R.color.text_third));
					holder.addButton.setBackgroundColor(getResources().getColor(R.color.null_color));
				}else {
					// An add already pressed for this position keeps the add text but is shown
					// disabled and greyed.
					if(checkedStates.get(position)){
						holder.addButton.setEnabled(false);
						holder.addButton.setText("添加");
						holder.addButton.setTextColor(getResources().getColor(R.color.text_third));
						holder.addButton.setBackgroundColor(getResources().getColor(R.color.null_color));
					}else {
						holder.addButton.setEnabled(true);
						holder.addButton.setText("添加");
						holder.addButton.setTextColor(getResources().getColor(R.color.text_first));
						holder.addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_enterin_send));
					}
				}
				// The current user's own entry always ends up disabled, whatever the branches
				// above set.
				if(items.get(position).get("uid").equals(MyApplication.uid)){
					holder.addButton.setEnabled(false);
				}
			}else {
				if(!checkedStates.get(position)){
						holder.addButton.setEnabled(true);
						holder.addButton.setText("邀请");
						holder.addButton.setTextColor(getResources().getColor(R.color.invite));
						holder.addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_invite));
				}else {
						holder.addButton.setEnabled(false);
						checkedStates.put(position, true);
						holder.addButton.setText("邀请");
						holder.addButton.setTextColor(getResources().getColor(R.color.text_third));
						holder.addButton.setBackgroundColor(getResources().getColor(R.color.null_color));
					}
			}
			// The placeholder is set first so a recycled row does not keep the previous avatar
			// before imageLoader is given the new url.
			holder.photo.setImageDrawable(getResources().getDrawable(R.drawable.photo));
				String url=(String) items.get(position).get("avatar");
				imageLoader.a(url, holder.photo, MyApplication.photoOptions);
			holder.descriptionView.setText(""+items.get(position).get("phone"));
			holder.nameView.setText(""+items.get(position).get("name"));
			if(position<signedCount){
				// Concatenating with an empty string turns a missing or null sign into the text
				// null, which is why that literal is checked instead of a null reference.
				String tags=""+items.get(position).get("sign");
				// The FlowLayout is cleared before tags are added again, since a recycled row
				// still holds its old tag views.
				holder.tagLayout.removeAllViews();
				if(!tags.equals("null")){
					List<String> tagList=TagParser.parseTags(tags);
					for (int i = 0; i < tagList.size(); i++) {
						Log.v("sign", tagList.get(i));
						holder.tagLayout.addView(createTagView(tagList.get(i)), 
								new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
			}else {
				holder.tagLayout.removeAllViews();
			}
			// Fresh listeners are bound on every getView so the captured position matches the item
			// this row now shows.
			holder.addButton.setOnClickListener(new ItemButtonListener(position));
			holder.photo.setOnClickListener(new ItemButtonListener(position));
			return convertView;
		}
		    
		 TextView createTagView(String content) {  
			 TextView tv = new TextView(AddContactActivity.this);  
		      tv.setTextColor(Color.WHITE);  
		      tv.setBackgroundResource(R.drawable.selector_tag);  
		      tv.setGravity(Gravity.CENTER);  
		      // Padding is given in raw pixels, while the height and text size are converted from
		      // dp.
		      tv.setPadding(20, 0, 20, 0);  
		      tv.setSingleLine(true);  
		      tv.setEllipsize(TextUtils.TruncateAt.END);  
		      tv.setHeight(FlowLayout.dpToPx(AddContactActivity.this, 18.0F));  
		      tv.setText(content);  
		      tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);  
		      return tv;  
		  }  
		 
		 class ItemButtonListener implements View.OnClickListener{
			 /**
			  * Each listener builds its own InviteHandler around itself.
			  */
			 Handler inviteHandler=new InviteHandler(this);
			 int position;
			 public ItemButtonListener(int position) {
				 this.position=position;
			}
			@Override
			public void onClick(View v) {
				int holderPosition=holder.position;
				Log.v("MyAdapterListenerposition", position+"");
				View convertView;
				switch (v.getId()) {
				case R.id.ivPhoto:
					// The row view holding the tag is reached through two parents from the photo
					// and three from the button, which depends on the nesting in
					// item_phone_contact.
					convertView=(View) v.getParent().getParent();
					holder=(ContactViewHolder) convertView.getTag();
					if(position<signedCount){
						Intent intent=new Intent(AddContactActivity.this, FriendUserActivity.class);
						intent.putExtra("uid", ""+items.get(position).get("uid"));
						intent.putExtra("form", "contact");
						startActivity(intent);
					}
					break;

				case R.id.btn:
					convertView=(View) v.getParent().getParent().getParent();
					holder=(ContactViewHolder) convertView.getTag();
					// The button's current text chooses the action: the add text sends a friend
					// request, and any other text opens the SMS invitation.
					if(((Button)v).getText().equals("添加")){
						addFriend((String)items.get(position).get("uid"),inviteHandler);
						holder.addButton.setEnabled(false);
						
					}else {// 描述一条短信，封装成Intent对象
						//短信号码、短信内容
						sendInvitationSms((String)items.get(position).get("phone"), "来看看我的书架吧，我的书籍都扫描在《书乡》这个app里面，期待在书乡看到你的书架哦~\n下载链接http://a.app.qq.com/o/simple.jsp?pkgname=com.lanrovik");
						// Each invite tap flips checkedStates for the position. The first tap
						// greys the button and the next restores the invite look, while the button
						// stays enabled here until the row is rebound.
						if(!checkedStates.get(position)){
							checkedStates.put(position, true);
							holder.addButton.setText("邀请");
							holder.addButton.setTextColor(getResources().getColor(R.color.text_third));
							holder.addButton.setBackgroundColor(getResources().getColor(R.color.null_color));
						}else{
							checkedStates.put(position, false);
							holder.addButton.setText("邀请");
							holder.addButton.setTextColor(getResources().getColor(R.color.invite));
							holder.addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_invite));
						}
					}

					break;

				default:
					break;
				}
			}
			 
		 }
		 
		  /**
		   * Caches one row's child views together with the position last bound to it.
		   */
		  class ContactViewHolder{
			 	private TextView nameView,descriptionView;
				private ImageView photo;
				Button addButton;
				FlowLayout tagLayout;
				private View line1,line2;
				private int position;
			}
	}
}
