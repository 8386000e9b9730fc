/*
 * Shows a paged, pull-to-refresh list of Community entries fetched by ServerApi.searchRemarks, and
 * opens RemarkActivity for a tapped entry. Every request hands over the handler, whose replies
 * update the adapter, the footer state and the page counter. The loading flag keeps refresh and
 * load-more from overlapping: each clears it before asking and the handler sets it again on any
 * reply.
 */
package com.lanrovik.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.bean.Community;
import com.lanrovik.friend.adapter.CommunityAdapter;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

public class FriendMarkListActivity extends BaseActivity implements PullMyListView.XListViewListener{
	/**
	 * Backing rows; each page is appended here and the whole list is handed to the adapter.
	 */
	private ArrayList<Community> communities = new ArrayList<>();
	private PullMyListView listView;
	private CommunityAdapter adapter;
	private boolean loading = true;
	/**
	 * One-based page number; onLoadMore advances it and a failed later page steps it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Total row count taken from the reply to page 1 and used to decide whether load-more stays
	 * on.
	 */
	private int totalCount = 0;
	private int selectedPosition = -1;
	public static final int REQUEST_CODE_REMARK = 1;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case 16:
				Toast.makeText(FriendMarkListActivity.this,"未获取到数据，请稍后再试", Toast.LENGTH_SHORT).show();
				// On page 1 only the refresh spinner stops; on a later page the counter is rolled
				// back, so a failed page 3 leaves pageIndex at 2 and the next load-more asks for
				// page 3 again.
				if (pageIndex == 1) {
					listView.stopRefresh();
				} else {
					pageIndex--;
					listView.stopLoadMore();
				}
				break;
			case 17:
				if (pageIndex == 1) {
					// The total is read only from page 1's reply; later pages keep that value.
					totalCount = msg.arg1;
					listView.stopRefresh();
				} else {
					listView.stopLoadMore();
				}

				if(totalCount>0){
					communities.addAll((ArrayList<Community>) msg.obj);
					adapter.setItems(communities);
				}

				// Load-more stays on while fewer rows are shown than the total; with a total of
				// 25, two pages of 10 leave it on, and once page 3 adds 5 it turns off.
				if (totalCount > adapter.getCount()) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				break;
			}
			// Set after every message, including codes not handled above, so a new refresh or
			// load-more can start.
			loading = true;
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_mark_list);
		setLayoutParams(findViewById(R.id.view_top_my));

		initView();
		ServerApi.searchRemarks(pageIndex, pageSize, handler);
	}
	private void initView(){
		findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullMyListView) findViewById(R.id.friendmark_listview);
		adapter =new CommunityAdapter(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so shift the position by one
				selectedPosition = position - 1;
				Intent intent = new Intent(FriendMarkListActivity.this, RemarkActivity.class);
				// The chosen entry's user id is passed as a string in the extra named id.
				intent.putExtra("id",""+communities.get(selectedPosition).getUserId());
				startActivityForResult(intent, REQUEST_CODE_REMARK);
			}
		});

	}
	@Override
	public void onRefresh() {
		if (loading) {
			loading = false;
			pageIndex = 1;
			// Both the adapter and the backing list are emptied so page 1 is not appended to old
			// rows.
			adapter.clear();
			communities.clear();
			ServerApi.searchRemarks(pageIndex, pageSize, handler);
		}
	}

	@Override
	public void onLoadMore() {
		if (loading) {
			loading = false;
			pageIndex ++;
			ServerApi.searchRemarks(pageIndex, pageSize, handler);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the started activity returns result code 1, this activity sets 107 as its own
		// result for its caller.
		if (resultCode == 1) {
			setResult(107);
		}
	}
}
