/*
 * Searches for groups by keyword, or for nearby groups with an empty keyword when a "homepage"
 * extra is present. A progress dialog is shown, then a SearchGroupTask on a background thread
 * reports back through SearchGroupHandler. The task gets the location from MyApplication, or
 * 0.0/0.0 when the latitude's string form holds an exponent. onLoadMore repeats the same request
 * for the next page, and a 205 result from a child screen is passed up before this screen closes.
 */
package com.lanrovik.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchGroupResultActivity extends BaseActivity implements PullMyListView.XListViewListener {

	@Bind(R.id.list_recommend) PullMyListView listRecommend;

	private TextView titleView;

	SearchGroupAdapter adapter;
	List<Map<String, Object>> results;

	ProgressDialog progressDialog;
	
	protected static final int PAGE_SIZE = 7;
	private int page=1;
	int totalCount=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_group_result);
		ButterKnife.bind(this);
		
		titleView=(TextView) findViewById(R.id.tv_top_title);

		results = new ArrayList<Map<String,Object>>();
		adapter = new SearchGroupAdapter(this);
		listRecommend.setAdapter(adapter);
		
		findViewById(R.id.id_top_back).setOnClickListener(new SearchGroupBackListener(this));
		listRecommend.setOnItemClickListener(new SearchGroupItemClickListener(this));
		listRecommend.setPullRefreshEnable(false);
		listRecommend.setPullLoadEnable(false);
		listRecommend.setXListViewListener(this);
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("搜索中，请稍后");
		progressDialog.show();
		
		
		// a latitude printed in exponent form is treated as no valid location
		if (getIntent().hasExtra("homepage")) {
			titleView.setText("附近群组");
			// String.valueOf(1.0E-5) gives "1.0E-5", so a latitude of 0.00001 sends 0.0, 0.0,
			// while 31.2 is sent unchanged. Only the latitude is checked; the longitude follows
			// it.
			if (String.valueOf(MyApplication.latitude).contains("E")) {
				// handler is a field set at construction, so it is not null here even though it is
				// declared at the end of the class.
				searchGroups("", 0.0, 0.0, page,handler);
			} else	{
				searchGroups("", MyApplication.latitude,
						MyApplication.longitude,page,handler);
			}
		} else {
			if (String.valueOf(MyApplication.latitude).contains("E")) {
				searchGroups(getIntent().getStringExtra("search"),
						 0.0, 0.0,  page,handler);
			} else	{
				searchGroups(getIntent().getStringExtra("search"),  MyApplication.latitude, MyApplication.longitude,
						page,handler);
			}
		}
	}
	
	public void searchGroups(String keywords, double latitude,
			 double longitude, int page_index, Handler handler) {	
		new Thread(new SearchGroupTask(this, keywords, latitude, longitude, page_index, handler)).start();
	}
	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Unlike the friend search, this checks for 205 itself and returns the same code.
			if(resultCode==205){
				setResult(205);
				finish();
			}
	
		}	
	 

		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onLoadMore() {

		    // Later pages repeat the first request's keywords and coordinates (0.0, 0.0 for a latitude
		    // in exponent form).
		    if(adapter.getCount()<totalCount){ 
		    	// For example, with 7 rows loaded and totalCount 20, page 2 is requested.
		    	page++;
		    	boolean noLocation = String.valueOf(MyApplication.latitude).contains("E");
		    	searchGroups(getIntent().hasExtra("homepage") ? "" : getIntent().getStringExtra("search"), noLocation ? 0.0 : MyApplication.latitude,
						noLocation ? 0.0 : MyApplication.longitude,page,handler);
		    
		    }
		}
		
		Handler handler=new SearchGroupHandler(this);
}
