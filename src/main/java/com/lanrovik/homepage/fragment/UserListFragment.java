/*
 * Shows the first page of users who joined through a given user's invitation and reports their
 * count to the host. newInstance stores the uid, onCreateView builds the list and sends the
 * search, and the handler fills the adapter and forwards the count.
 */
package com.lanrovik.homepage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.friend.bean.User;
import com.lanrovik.homepage.adapter.SupporterAdapter;

import java.util.ArrayList;

/**
 * First tab of a user's library (MyLibraryActivity): the users who joined with that user's invite
 * (ServerApi.searchSupporters, v2/invitation/search/user); their total goes to the host.
 */
public class UserListFragment extends Fragment {

    public interface OnCountListener {
        void onCountChanged(int count);
    }

    /**
     * Size of the only page ever requested.
     */
    private static final int PAGE_SIZE = 20;

    private OnCountListener listener;
    private SupporterAdapter adapter;

    public static UserListFragment newInstance(String uid) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rows change only on MSG_ORDER_DONE, but every message passes its arg1 to the listener as the
     * count, whatever it holds.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ServerApi.MSG_ORDER_DONE) {
                adapter.setUsers((ArrayList<User>) msg.obj);
            }
            if (listener != null) {
                listener.onCountChanged(msg.arg1);
            }
            return true;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without an OnCountListener host, the count is dropped.
        if (context instanceof OnCountListener) {
            listener = (OnCountListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_users);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new SupporterAdapter(getContext());
        listView.setAdapter(adapter);
        // Only page 1 is requested, with PAGE_SIZE as its size, and no later page is loaded. The
        // uid comes from the arguments set by newInstance.
        ServerApi.searchSupporters(getArguments().getString("uid"), 1, PAGE_SIZE, handler);
        return view;
    }
}
