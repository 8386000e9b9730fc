/*
 * Hosts CommunityFragment in a container and forwards results and refresh requests to it.
 * addFragment first reuses a fragment the FragmentManager already holds under the container id, so
 * a recreated activity does not stack a second copy, and only then builds one, with the "refrush"
 * extra deciding the flag passed to newInstance. The activity also publishes itself as
 * MyApplication.communityContext.
 */
package com.lanrovik.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.common.BaseActivity;

public class CommunityActivity extends BaseActivity {

	private CommunityFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		MyApplication.communityContext = this;
		addFragment();
	}

	public void addFragment() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		if (fragment == null) {
			fragment = (CommunityFragment) fm.findFragmentById(R.id.comminity_activity_fragment);
		}
		if (fragment == null) {
			if (getIntent().hasExtra("refrush")) {
				fragment = CommunityFragment.newInstance(true);
			} else {
				fragment = CommunityFragment.newInstance(false);

			}
			Log.v("addFrament", "newCommu");
		}

		if (!fragment.isAdded()) {
			transaction.add(R.id.comminity_activity_fragment, fragment);
		}
		// Committed even when the fragment was already added and nothing changed.
		transaction.commit();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState,
			PersistableBundle outPersistentState) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("onStop", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("onDestroy", "onDestroy");
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the hosted fragment.
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 重新加载
	 */
	public void refreshFragment() {
		// Builds the fragment first if none exists yet, so refresh always has a target.
		if (fragment == null) {
			addFragment();
		}
		fragment.refresh();
	}

}
