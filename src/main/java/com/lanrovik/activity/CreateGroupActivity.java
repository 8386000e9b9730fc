/*
 * Collects a new group's name, location and description and submits them off the main thread.
 * Clicks on the done text and the locate button both go to one CreateGroupClickListener built with
 * this activity. createGroup packs the current user's uid and token, the three field values and a
 * fixed notice into a map and starts CreateGroupTask on a new Thread. isInputValid reports true
 * only when none of the three fields is empty.
 */
package com.lanrovik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class CreateGroupActivity extends BaseActivity
{
	ImageView avatarView;

	EditText nameEdit;
	EditText locationEdit;
	EditText descriptionEdit;

	ImageButton locateButton;
	TextView doneView;

	/**
	 * Field initializers run at construction, so the listener exists before initViews attaches it.
	 */
	View.OnClickListener clickListener = new CreateGroupClickListener(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_create_group);
		initViews();
	}

	private void initViews() {
		doneView = (TextView)findViewById(R.id.tv_top_done);
		avatarView = (ImageView)findViewById(R.id.iv_avatar);

		nameEdit = (EditText)findViewById(R.id.et_name);
		locationEdit = (EditText)findViewById(R.id.et_location);
		descriptionEdit = (EditText)findViewById(R.id.et_subscibe);
		
		locateButton = (ImageButton)findViewById(R.id.ib_locate);

		doneView.setOnClickListener(clickListener);
		locateButton.setOnClickListener(clickListener);
	}

	protected void onInitData() {

	}
		void createGroup() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", MyApplication.uid);
			params.put("token", MyApplication.token);
			params.put("name", nameEdit.getText().toString());
			params.put("description", descriptionEdit.getText().toString());
			params.put("location", locationEdit.getText().toString());
			
			// The screen has no notice field, so every request sends the same fixed text.
			params.put("notice", "this is a default notice!");

			new Thread(new CreateGroupTask(this, params)).start();
		}
	/**
	 * One empty field is enough to fail, e.g. a name and location with a blank description gives
	 * false.
	 */
	boolean isInputValid() {
		if (TextUtils.isEmpty(nameEdit.getText().toString())
				|| TextUtils.isEmpty(locationEdit.getText().toString())
				|| TextUtils.isEmpty(descriptionEdit.getText().toString())) {
			return false;
		} else {
			return true;
		}
	}


}
