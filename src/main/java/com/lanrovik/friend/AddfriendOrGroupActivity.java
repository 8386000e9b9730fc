/*
 * Two-tab screen that puts ContactsFragment and InviteFragment in a ViewPager linked to a
 * TabLayout. It opens on the first tab when the launch intent's from extra is addfriend and on the
 * second tab otherwise. It closes itself when a returning activity reports one of a few result
 * codes.
 */
package com.lanrovik.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

import java.util.ArrayList;

public class AddfriendOrGroupActivity extends BaseActivity{
	
	private ViewPager viewPager;
	private TabLayout tabLayout;
	
	/**
	 * These constants are compared with the resultCode in onActivityResult, not with the
	 * requestCode.
	 */
	protected static final int REQUEST_CODE_122=122,REQUEST_CODE_205=205;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		this.findViewById(R.id.id_top_back).setOnClickListener(new AddfriendBackListener(this));
		initViews();
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews() {
		viewPager=(ViewPager) this.findViewById(R.id.activity_addfriend_viewpager);
		tabLayout=(TabLayout) this.findViewById(R.id.activity_addfriend_tablayout);
		
		ContactsFragment contactsFragment=new ContactsFragment();
		InviteFragment inviteFragment=new InviteFragment();
		
		ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
		fragmentList.add(contactsFragment);
		fragmentList.add(inviteFragment);
		
		TabPagerAdapter tabPagerAdapter=new TabPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(tabPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		
		// The from extra must be present because equals is called on it directly; any value other
		// than addfriend selects the invite tab.
		if(this.getIntent().getStringExtra("from").equals("addfriend")){
			viewPager.setCurrentItem(0);
		}else {
			viewPager.setCurrentItem(1);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 200, 122 and 205 close this screen, and any other result leaves it open.
		switch (resultCode) {
		case 200:
			finish();
		case REQUEST_CODE_122:
			finish();
			break;
		case REQUEST_CODE_205:
			finish();
			break;

		default:
			break;
		}
	}
}
