/*
 * Lists books near the user in pages of 15, filtered by a category tab. loadBooks records the
 * requested page and sends the request with the current type, category and coordinates. The
 * handler parses the reply, starts a fresh list when the reply's page is 1 or lower, appends its
 * domains, and shows the loading row while pages remain. Tapping that row asks for the next page,
 * a tab change restarts at page 1, and a row tap opens BookActivity with the book's id and uid.
 */
package com.lanrovik.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.homepage.adapter.NearByBooksAdapter;
import com.lanrovik.login.LoginUser;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main tab "分类": books near the user, all of them (type 1) or of one category (type 2,
 * condition), newest first, from v4/biz/next/search; a row opens the book.
 */
public class NearbyBooksFragment extends Fragment {

    private static final int MSG_NEARBY_BOOKS = 101;

    private int type = 1;
    private String category;
    private int pageIndex = 1;
    /**
     * Rows gathered across pages. The field is replaced by a new array when page 1 comes back, so
     * the adapter has to be handed it again through updateData.
     */
    private JSONArray books = new JSONArray();
    private NearByBooksAdapter adapter;
    private TextView tvLoading;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                JSONObject page = new JSONObject((String) msg.obj);
                JSONArray domains = page.optJSONArray("domains");
                if (page.optInt("pageIndex") <= 1) {
                    books = new JSONArray();
                }
                for (int i = 0; domains != null && i < domains.length(); i++) {
                    books.put(domains.optJSONObject(i));
                }
                adapter.updateData(books, type);
                // The loading row stays while more pages remain: pageIndex 2 of pageCount 5 shows
                // it, 5 of 5 hides it.
                tvLoading.setVisibility(page.optInt("pageIndex") < page.optInt("pageCount") ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad reply on the first page empties the list. pageIndex is stepped back so a
                // tap on the loading row asks for the same page again: failing on page 3 leaves 2,
                // and the tap loads 3.
                if (pageIndex <= 1) {
                    books = new JSONArray();
                    adapter.updateData(books, type);
                }
                pageIndex--;
                tvLoading.setVisibility(View.VISIBLE);
                Toast.makeText(tvLoading.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_books, container, false);
        tvLoading = (TextView) view.findViewById(R.id.tv_loading);
        ListView listView = (ListView) view.findViewById(R.id.lv_books);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new NearByBooksAdapter(getContext(), books, type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getContext(), BookActivity.class);
                intent.putExtra("bookId", adapter.getBookJson(position).optString("bookId"));
                intent.putExtra("bookUid", adapter.getBookJson(position).optString("bookUid"));
                startActivity(intent);
            }
        });
        tvLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the page after the last one requested or, after a failure, for the same
                // page again.
                loadBooks(pageIndex + 1);
            }
        });
        // The tabs are added before the listener is set, so adding them fires no load; the first
        // load is made at the end of this method.
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_category);
        for (String label : StringUtil.splitString("全部,小说,文学,设计,生活,历史,经济,管理,励志", ",")) {
            tabLayout.addTab(tabLayout.newTab().setText(label));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first tab means all books (type 1); any other tab sends type 2 with the
                // tab's own label as the condition.
                type = tab.getPosition() == 0 ? 1 : 2;
                category = tab.getText().toString();
                loadBooks(1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadBooks(1);
        return view;
    }

    /** Page index of the nearby books of the current type; with no location yet, near the user's set place. */
    private void loadBooks(int index) {
        pageIndex = index;
        LoginUser user = MyApplication.instance.getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (type == 2) {
            params.put("condition", category);
        }
        // A latitude of 0 means no location yet, and both coordinates then come from the default
        // pair, because the longitude is also chosen by the latitude test.
        params.put("latitude", user.latitude == 0 ? user.defaultLatitude : user.latitude);
        params.put("longitude", user.latitude == 0 ? user.defaultLongitude : user.longitude);
        params.put("pageIndex", index);
        params.put("pageSize", 15);
        HttpUtil.requestAsync(params, "http://203.0.113.10/book-api/v1/v4/biz/next/search", MSG_NEARBY_BOOKS, handler);
    }
}
