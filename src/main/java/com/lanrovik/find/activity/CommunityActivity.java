/*
 * Hosts a CommunityFragment in this screen and passes results from child screens back to it.
 * onCreate builds the fragment and adds it through showFragment. The fragment calls onViewReady
 * once it is ready, which gives it this activity as its adapter context. onDestroy clears that
 * context again before dropping the fragment.
 */
package com.lanrovik.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.CommunityFragment;
import com.lanrovik.util.AppLogger;

public class CommunityActivity extends BaseActivity implements CommunityFragment.CommunityCallback {
    /**
     * These type tags are public for callers; nothing in this class reads them.
     */
    public static final String TYPE_NORMAL = "NOMAL";
    public static final String TYPE_BOOK = "BOOK";
    public static final String TYPE_HOME = "HOME";
    private CommunityFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        setLayoutParams(findViewById(R.id.view_top_my));

		if (MyApplication.instance.getCurrentContext() == null) {
			fragment = CommunityFragment.newInstance(false);
		} else {
			fragment = CommunityFragment.newInstance(false);
		}
        showFragment();
    }

    public void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // When the launching intent carries a refrush extra, reloadAfterPost runs on the fragment
        // before the transaction adds it.
        if (getIntent().hasExtra("refrush")) {
            fragment.reloadAfterPost();
        }
        ft.add(R.id.comminity_activity_fragment, fragment);
        ft.commit();
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 206:
            case 209:
                // Request codes 206 and 209 share handling: result 206 refreshes the topic at the
                // returned position with the returned id, and result 205 deletes the topic at that
                // position. Any other result is ignored. Both branches read extras from data, so
                // these results must come with an intent that has extras.
                if (resultCode == 206) {
                    fragment.refreshTopic(data.getExtras().getString("position"), data.getExtras().getString("id"));
                } else if (resultCode == 205) {
                    fragment.deleteTopic(data.getExtras().getString("position"));
                }
                break;
        }
    }

	@Override
	public void onViewReady() {
		fragment.setAdapterContext(this);
	}

	@Override
	protected void onDestroy() {
		AppLogger.verbose("onDestroy", "CommunityActivity");
		// The adapter context is cleared while the fragment is still referenced, so its adapter no
		// longer points at this activity once it is destroyed.
		fragment.setAdapterContext((Context) null);
		fragment = null;
		super.onDestroy();
	}

}
