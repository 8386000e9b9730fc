/*
 * Shows friend search results for the "search" extra. A SearchFriendTask on a background thread
 * loads each page and reports through the handler and SearchFriendResultCallback. onLoadMore asks
 * for the next page while the adapter holds fewer rows than totalCount.
 */
package com.lanrovik.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

public class SearchFriendResultActivity extends BaseActivity implements PullMyListView.XListViewListener {

	@Bind(R.id.id_top_back) ImageButton idTopBack;

		@Bind(R.id.list_recommend) PullMyListView list;

		SearchFriendAdapter adapter;
		ArrayList<FriendSearchResult> results=new ArrayList<FriendSearchResult>();	
		protected static final int PAGE_SIZE = 6;
		private int page = 1;
		/**
		 * Stays 0 until something updates it, so onLoadMore requests nothing before then.
		 */
		int totalCount = 0;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search_friend_result);
			ButterKnife.bind(this);//初始化注解库
			
			idTopBack.setOnClickListener(new SearchFriendBackListener(this));
			adapter=new SearchFriendAdapter(this, R.layout.add_friend_item, results);
			list.setAdapter(adapter);
			list.setPullLoadEnable(false);
			list.setPullRefreshEnable(false);
			list.setXListViewListener(this);
			list.setOnItemClickListener(new SearchFriendItemClickListener(this));
			adapter.notifyDataSetChanged();
			
			searchFriends(getIntent().getStringExtra("search"),page);
		}
		 
		 public static final int REQUEST_CODE=122;
		 
		 @Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Compares the result code, not the request code, with 122. A child returning 122
				// makes this screen return 205 to its own caller and close.
				if(resultCode==REQUEST_CODE){
					setResult(205);
					finish();
				}		
		
		}
		 
		public void searchFriends(String search, int page_index) {			    
		       new Thread(new SearchFriendTask(this,search,page_index)).start();
		       
		}

		

		@Override
		public void onRefresh() {
			
		}
		
		@Override
		public void onLoadMore() {
			
		    // For example, with 6 rows shown and totalCount 14, page goes to 2 and the same search
		    // text is sent again.
		    if(adapter.getCount()<totalCount){ 
		    	page++;
	          searchFriends(getIntent().getStringExtra("search"),page);
		    
		    }
		}
		
		 /**
		  * Created at construction, so it already exists when onCreate starts the first search
		  * thread.
		  */
		 public Handler handler = new Handler(new SearchFriendResultCallback(this));
		
}
