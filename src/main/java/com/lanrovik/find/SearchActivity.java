/*
 * Search screen with a text field and a search button, each wired to a listener constructed with
 * this activity. startSearch shows a short toast and opens LBSSearchActivity, forwarding
 * searchType and searchText as extras of the same names. Those two protected fields are never
 * assigned in this class, so startSearch sends whatever they hold when it is called.
 */
package com.lanrovik.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.activity.LBSSearchActivity;
import com.lanrovik.common.BaseActivity;

public class SearchActivity extends BaseActivity{
	EditText searchEditText;
	TextView searchButton;
	
	protected String searchType;
	protected String searchText;
	
	/**
	 * Both listeners are created during field initialization, holding this activity, so they
	 * already exist when initViews attaches them to the views.
	 */
	private View.OnClickListener clickListener=new SearchClickListener(this);
	
	TextView.OnEditorActionListener editorActionListener=new SearchEditorListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.activity_search);
		searchEditText=(EditText) findViewById(R.id.search_et);
		searchEditText.setOnEditorActionListener(editorActionListener);
		
		searchButton=(TextView) findViewById(R.id.search_action);
		searchButton.setOnClickListener(clickListener);
	}
	
	protected void startSearch() {
		Toast.makeText(SearchActivity.this, "搜索中……", Toast.LENGTH_SHORT).show();
		Intent intent=new Intent(SearchActivity.this, LBSSearchActivity.class);
		// A field that is still null is put as a null string extra under its key.
		intent.putExtra("searchType", searchType);
		intent.putExtra("searchText", searchText);
		startActivity(intent);
	}
}
