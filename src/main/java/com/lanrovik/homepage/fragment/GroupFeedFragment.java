/*
 * Shows one group's topic feed in a list. newInstance stores the group id, onCreateView builds the
 * adapter and requests the topics, and the handler replaces all rows when the list arrives. Each
 * Community topic becomes an Item holding the topic id as a string, the nickname and the content.
 * Row clicks go to the host activity when it implements OnFeedItemListener; otherwise they do
 * nothing.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.api.TopicApi;
import com.lanrovik.find.bean.Community;

import java.util.ArrayList;

/**
 * The "读书动态" tab of a community library (SocialLibraryMainActivity): the topics of the group's
 * members (TopicApi group feed, v2/topicGroup/search); a row click goes to the host.
 */
public class GroupFeedFragment extends Fragment {

    public interface OnFeedItemListener {
        void onFeedItemClick(TopicGroupData.GroupUserCatalog.Item item);
    }

    /**
     * Argument key shared by newInstance and onCreateView; the fragment must be built through
     * newInstance, or getArguments() is null when the view is created.
     */
    private static final String ARG_GROUP_ID = "group-id";

    private String groupId;
    private OnFeedItemListener listener;
    private ArrayAdapter<TopicGroupData.GroupUserCatalog.Item> adapter;

    public static GroupFeedFragment newInstance(String groupId) {
        GroupFeedFragment fragment = new GroupFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the looper of the thread that builds the fragment. Only a successful list reply
     * changes the rows; any other message is consumed with no effect.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TopicApi.MSG_TOPIC_LIST_OK && adapter != null) {
                // Clearing first makes a repeated reply replace the rows instead of appending to
                // them.
                adapter.clear();
                for (Community topic : (ArrayList<Community>) msg.obj) {
                    adapter.add(new TopicGroupData.GroupUserCatalog.Item(String.valueOf(topic.getTopicId()),
                            topic.getNickname(), topic.getContent()));
                }
            }
            return true;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; with no listener, row
        // clicks do nothing.
        if (context instanceof OnFeedItemListener) {
            listener = (OnFeedItemListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_feed, container, false);
        groupId = getArguments().getString(ARG_GROUP_ID);
        ListView listView = (ListView) view.findViewById(R.id.lv_feed);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        // ArrayAdapter fills text1 from the item itself; getView below adds the item's details to
        // text2.
        adapter = new ArrayAdapter<TopicGroupData.GroupUserCatalog.Item>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).details);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    listener.onFeedItemClick(adapter.getItem(position));
                }
            }
        });
        // Integer.parseInt throws NumberFormatException when the stored group id is null or not a
        // number, so the id must be numeric.
        TopicApi.fetchTopicList(1, 1, Integer.parseInt(groupId), handler);
        return view;
    }
}
