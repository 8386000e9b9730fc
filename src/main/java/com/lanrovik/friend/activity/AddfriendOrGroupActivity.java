/*
 * Hosts two tabs in a ViewPager linked to a TabLayout, one fragment for adding friends and one for
 * groups; the "from" intent extra chooses which tab opens first. Certain result codes from screens
 * it starts close it, and a contacts-permission grant is passed to the friend fragment so that it
 * loads contacts.
 */
package com.lanrovik.friend.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.adapter.TabPagerAdapter;
import com.lanrovik.friend.fragment.AddFriendFragment;
import com.lanrovik.friend.fragment.AddGroupFragment;
import com.lanrovik.util.AppLogger;

import java.util.ArrayList;

public class AddfriendOrGroupActivity extends BaseActivity {
    /**
     * Result codes a child screen returns to close this one, handled in onActivityResult.
     */
    protected static final int RESULT_FINISH = 205;
    protected static final int RESULT_GROUP_FINISH = 122;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    AddFriendFragment friendFragment;
    AddGroupFragment groupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    public void initView(){
        setLayoutParams(findViewById(R.id.view_top_my));
        viewPager = (ViewPager) findViewById(R.id.activity_addfriend_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.activity_addfriend_tablayout);
        friendFragment = new AddFriendFragment();
        groupFragment = new AddGroupFragment();

        // Fragments and titles are paired by index, so both lists must keep the same order.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(friendFragment);
        list.add(groupFragment);
        ArrayList<String> titls = new ArrayList<>();
        titls.add("书友");
        titls.add("群组");

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),list,titls);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The launching intent must carry a "from" extra, since equals is called on it;
        // "addfriend" opens the friend tab and any other value opens the group tab.
        if(getIntent().getStringExtra("from").equals("addfriend")){
            viewPager.setCurrentItem(0);
        }else{
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the child's result code, not the request code. 200, RESULT_GROUP_FINISH and
        // RESULT_FINISH each close this screen, and any other code leaves it open.
        switch (resultCode){
            case 200:
                finish();
                case RESULT_GROUP_FINISH:
                finish();
                break;
            case RESULT_FINISH:
                finish();
                break;

                default:break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A grant under code 1002 is passed to friendFragment.loadContacts, which relies on
            // initView having created the fragment in onCreate; a denial only shows a toast.
            case 1002:
                AppLogger.debug("Activity onRequestPermissionsResult", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "true" : "false");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    friendFragment.loadContacts();
                }else {
                    Toast.makeText(this,"获取访问通讯录权限失败",Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
