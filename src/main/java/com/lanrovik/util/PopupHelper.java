package com.lanrovik.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A drop-down list of text items under a view; a tap closes it and reports the item's position.
 */
public class PopupHelper {

    /**
     * Set by the caller before each popup: 1 lines the list up with the anchor's right edge (a menu
     * under a top bar), any other value with its left edge.
     */
    public static int popupStyle = -1;

    public interface ItemSelectCallback {
        void onItemSelected(int position);
    }

    public static void showPopupMenu(Activity activity, View anchor, ArrayList<String> items,
                                     ItemSelectCallback callback) {
        show(activity, anchor, items, callback, ViewGroup.LayoutParams.WRAP_CONTENT,
                popupStyle == 1 ? Gravity.END : Gravity.START);
    }

    /**
     * The list as wide as the anchor, under it (the call and message choice under the title bar).
     */
    public static void showSortPopup(Activity activity, View anchor, ArrayList<String> items,
                                     ItemSelectCallback callback) {
        show(activity, anchor, items, callback, anchor.getWidth(), Gravity.START);
    }

    private static void show(Activity activity, View anchor, ArrayList<String> items,
                             final ItemSelectCallback callback, int width, int gravity) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        final PopupWindow popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                callback.onItemSelected(position);
            }
        });
        popupWindow.showAsDropDown(anchor, 0, 0, gravity);
    }
}
