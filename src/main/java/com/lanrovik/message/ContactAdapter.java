package com.lanrovik.message;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.easemob.util.EMLog;
import com.lanrovik.R;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.Contact;
import com.lanrovik.util.TimeFormatUtil;
import com.lanrovik.view.listview.SliderView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话列表
 */
public class ContactAdapter extends ArrayAdapter {

    /**
     * Session list adapter whose rows are wrapped in a SliderView. contacts is the list
     * ArrayAdapter displays, and copyEntities is a snapshot of the unfiltered list.
     */
    private static final String TAG = "ContactAdapter";
    List<Contact> contacts;
    List<Contact> copyEntities;
    private LayoutInflater inflater;
    private OnContactActionListener listener;
    private SparseIntArray indexCache;
    private SparseIntArray countCache;
    /**
     * 定义的资源文件的id
     */
    private int resourceId;


    private ContactFilter filter;
    private boolean notiyfyByFilter;
    List<String> listName;
    Context context;

	/*
	 * 参数说明	上下文环境，每一子项布局的id，数据
	 */

    public ContactAdapter(Context context, int resource,
                          List<Contact> objects) {
        super(context, resource, objects);
        resourceId = resource;
        this.contacts = objects;
        // A separate list is needed because filtering clears contacts in place, and the snapshot
        // is what restores it.
        copyEntities = new ArrayList<Contact>();
        copyEntities.addAll(objects);
        inflater = LayoutInflater.from(context);
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Every view this method returns is a SliderView, so a recycled view can be cast. A holder
        // is built only for new rows.
        SliderView sliderView = (SliderView) convertView;
        if (sliderView == null) {
            viewHolder = new ViewHolder();
            View view = inflater.inflate(resourceId, null);
            sliderView = new SliderView(getContext());
            sliderView.setContentView(view);
            viewHolder.avatar = (ImageView) sliderView.findViewById(R.id.avatar);
            viewHolder.unreadCount = (TextView) sliderView.findViewById(R.id.unread_msg_number);
            viewHolder.name = (TextView) sliderView.findViewById(R.id.name);
            viewHolder.header = (TextView) sliderView.findViewById(R.id.header);
            viewHolder.signature = (TextView) sliderView.findViewById(R.id.signature);
            viewHolder.time = (TextView) sliderView.findViewById(R.id.time);
            viewHolder.listItemLayout = sliderView.findViewById(R.id.list_item_layout);
            viewHolder.holder = (ViewGroup) sliderView.findViewById(R.id.holder);
            sliderView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) sliderView.getTag();
        }

        Contact contact = getContact(position);
        if (contact == null) {
            AppLogger.debug(TAG, position + "");
        }
        String username = contact.getUsername();
        String headUrl = contact.getAvatar();
        viewHolder.signature.setText(contact.getNick());

        // These five usernames are built-in notice channels. Their unread count comes from
        // SystemMsgActivity.countUnread and their icon from a local drawable, not a loaded avatar.
        if (username.equals("system_inform") || username.equals("group_inform") || username.equals("book_apply_inform") || username.equals("cobber_inform") || username.equals("report_inform")) {
            viewHolder.listItemLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_system_msg));
            if (SystemMsgActivity.countUnread(contact.getUsername()) > 0) {
                viewHolder.unreadCount.setVisibility(View.VISIBLE);
                viewHolder.unreadCount.setText(SystemMsgActivity.countUnread(contact.getUsername()) + "");
            } else {
                viewHolder.unreadCount.setVisibility(View.GONE);
            }
            if (username.equals("book_apply_inform")) {
                viewHolder.avatar.setImageResource(R.drawable.ic_book_message);
            } else if (username.equals("cobber_inform")) {
                viewHolder.avatar.setImageResource(R.drawable.ic_friend_message);
            } else if (username.equals("system_inform")) {
                viewHolder.avatar.setImageResource(R.drawable.ic_system_message);
            } else if (username.equals("group_inform")) {
                viewHolder.avatar.setImageResource(R.drawable.ice_group_message);
            } else if (username.equals("report_inform")) {
                viewHolder.avatar.setImageResource(R.drawable.ic_system_message);
            }
        } else {
            viewHolder.listItemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.name.setText(contact.getNick());
            // 显示头像
            Glide.with(context).load(headUrl).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(context)).into(viewHolder.avatar);
            // Zero hides the badge but keeps its space (INVISIBLE), while notice rows use GONE.
            if (contact.getUnreadCount() > 0) {
                viewHolder.unreadCount.setVisibility(View.VISIBLE);
                viewHolder.unreadCount.setText(contact.getUnreadCount() + "");
            } else {
                viewHolder.unreadCount.setVisibility(View.INVISIBLE);
            }
        }

        // Written after both branches, so the last message replaces the signature text set above
        // on every row.
        viewHolder.signature.setText(contact.getLastMessage());
        viewHolder.name.setText(contact.getNick());
        Date date = new Date(contact.getLastActiveTime());
        viewHolder.time.setText(TimeFormatUtil.format(date));
        // The listener is set again on each bind, so a recycled row reports its current position.
        viewHolder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position);
                }
            }
        });
        return sliderView;
    }

    public void setOnContactActionListener(OnContactActionListener listener) {
        this.listener = listener;
    }


    public Contact getContact(int position) {
        return (Contact) super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter works on the same list object the adapter displays.
            filter = new ContactFilter(contacts);
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Only changes not caused by the filter refresh the snapshot. Otherwise a filtered subset
        // would become the new full list.
        if (!notiyfyByFilter) {
            copyEntities.clear();
            copyEntities.addAll(contacts);
        }
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView unreadCount;
        TextView name;
        TextView header;
        TextView signature;
        TextView time;
        View divider;
        View listItemLayout;
        ViewGroup holder;
    }

    public static interface OnContactActionListener {
        public void onItemAction(int position);
    }

    private class ContactFilter extends Filter {

        List<Contact> contacts = null;

        public ContactFilter(List<Contact> contacts) {
            this.contacts = contacts;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            if (contacts == null) {
                contacts = new ArrayList<Contact>();
            }
            EMLog.d(TAG, "contacts original size: " + contacts.size());
            EMLog.d(TAG, "contacts copy size: " + copyEntities.size());

            // An empty query restores the full snapshot.
            if (constraint == null || constraint.length() == 0) {

                result.values = copyEntities;
                result.count = copyEntities.size();
            } else {

                String filterString = constraint.toString();
                String filterableString = null;
                int length = contacts.size();
                int i = 0;
                List<Contact> newContacts = new ArrayList<Contact>();
                while (i < length) {
                    Contact contact = contacts.get(i);
                    filterableString = contact.getUsername();
                    // Case-sensitive prefix match on the whole username or on any space-separated
                    // piece. For example, "li ming" matches "mi" through "ming", but not "ing".
                    if (filterableString.startsWith(filterString)) {
                        newContacts.add(contact);
                        i++;
                        continue;
                    }
                    // 按空格分词逐段匹配
                    String namePiece[] = filterableString.split(" ");
                    int j = 0;
                    while (namePiece != null && j < namePiece.length) {
                        if (namePiece[j].startsWith(filterString)) {
                            newContacts.add(contact);
                            break;
                        }
                        j++;
                    }
                    i++;
                }

                result.values = newContacts;
                result.count = newContacts.size();
            }

            EMLog.d(TAG, "contacts filter results size: " + result.count);
            return result;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            ContactAdapter.this.contacts.clear();
            ContactAdapter.this.contacts.addAll((List<Contact>) results.values);
            EMLog.d(TAG, "publish contacts filter results size: " + results.count);
            // The flag is set only around this call so that the override above leaves the snapshot
            // untouched. Empty results invalidate the list instead, which bypasses that override.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
                notiyfyByFilter = false;
            } else {
                notifyDataSetInvalidated();
            }

        }

    }
}
