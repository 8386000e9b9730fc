/*
 * Shows a user's reading page by hosting a ReadHomeFragment for the "uid" extra under a title bar.
 * The title says "my" reading when the uid matches the logged-in user and "their" reading
 * otherwise. Pull-to-refresh is wired up but loads nothing here.
 */
package com.lanrovik.mine.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.read.ReadHomeFragment;
import com.lanrovik.util.TitleBar;

public class ReadActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,ReadHomeFragment.OnFragmentInteractionListener {
    Context context;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        ButterKnife.bind(this);
        context = this;
        if(getIntent().hasExtra("uid")){
            uid = getIntent().getStringExtra("uid");
        }else{
            Toast.makeText(context, "没有获取到用户Id", Toast.LENGTH_SHORT).show();
        }
        // uid is null when the extra is missing; the null check keeps equals from throwing, and
        // that case gets the second title.
        if(uid != null && uid.equals(MyApplication.instance.getCurrentUser().uid)){
            new TitleBar(context,"我的读书",true);
        }else {
            new TitleBar(context,"ta的读书",true);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // The refresh indicator is kept off here. onRefresh in this class turns it off after a pull.
        swipeRefreshLayout.setRefreshing(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is created even without a uid, so it receives null in that case.
        ReadHomeFragment home = ReadHomeFragment.newInstance(uid);
        // The fragment is added in place of R.id.content once per onCreate call.
        fragmentManager.beginTransaction().add(R.id.content,home).show(home).commit();
    }


    /**
     * Pull-to-refresh only ends the refresh indicator in this activity.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Interaction callbacks from ReadHomeFragment are accepted and ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
