/*
 * Hosts a FragmentMine for the uid passed in the intent and forwards activity results to it. The
 * fragment is created and added only when the container is empty.
 */
package com.lanrovik.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lanrovik.R;
import com.lanrovik.amain.FragmentMine;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;

public class FriendUserActivity extends BaseActivity {
	public String uid;
	private FragmentMine fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_user2);
		uid = getIntent().getStringExtra("uid");
		if (uid != null) {
			AppLogger.verbose("FriendUserActivity", uid);
			// After a configuration change the fragment manager restores the fragment in the
			// container, so it is found here and not added again.
			fragment = (FragmentMine) getSupportFragmentManager().findFragmentById(R.id.friend_activity_fragment);
			if (fragment == null) {
				addFragment(uid);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to the fragment so it can handle requests it started.
		fragment.onActivityResult(requestCode,resultCode,data);
	}

	public void addFragment(String uid){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Reuses an existing instance and creates one only when none is held.
		if (fragment == null) {
			fragment = FragmentMine.newInstance(uid);
			AppLogger.verbose("addFrament", "newCommu");
		}
		// The fragment is added to the friend_activity_fragment container.
		transaction.add(R.id.friend_activity_fragment, fragment);
		transaction.commit();
	}

}
