/*
 * Base adapter for lists backed by a JSONArray. The row count is the array length and each row's
 * item is the JSON object at that index. Subclasses must supply the row views.
 */
package com.lanrovik.read;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonListAdapter extends BaseAdapter {
    Context context;
    JSONArray jsonArray;

    @Override
    public Object getItem(int position) {
        return getItemJson(position);
    }

    public JsonListAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    /**
     * optJSONObject returns null rather than throwing when the index is out of range or the
     * element is not an object.
     */
    public JSONObject getItemJson(int position) {
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
