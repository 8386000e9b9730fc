package com.lanrovik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanrovik.view.layout.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * Small view helpers of the lists and maps: sizes, distance and percent texts, list heights inside
 * scroll views, rounded and round marker pictures.
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return FlowLayout.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtil.SCREEN_WIDTH;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text, or hides the view when there is none (empty or the JSON "null").
     */
    public static void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text) || text.equals("null")) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Distance from the current user, as DistanceFormatter writes it.
     */
    public static String formatDistanceToMe(double latitude, double longitude) {
        return DistanceFormatter.formatDistance(latitude, longitude);
    }

    /**
     * Distance between two places in the same form: "850m", "1.2km".
     */
    public static String formatDistance(double latitude, double longitude, Double fromLatitude, Double fromLongitude) {
        int meters = (int) DistanceUtil.getDistance(new LatLng(fromLatitude, fromLongitude), new LatLng(latitude, longitude));
        if (meters > 1000) {
            return new DecimalFormat("##0.0").format(meters / 1000.0f) + "km";
        }
        return meters + "m";
    }

    /**
     * A share as a whole percent: 0.256 gives "25%".
     */
    public static String formatPercent(float share) {
        return (int) (share * 100) + "%";
    }

    /**
     * Appends the "domains" of a further page to those of the first; either may be null.
     */
    public static JSONObject mergeDomains(JSONObject first, JSONObject next) {
        if (first == null) {
            return next;
        }
        if (next == null || next.optJSONArray("domains") == null) {
            return first;
        }
        JSONArray domains = first.optJSONArray("domains");
        if (domains == null) {
            domains = new JSONArray();
        }
        JSONArray more = next.optJSONArray("domains");
        for (int i = 0; i < more.length(); i++) {
            domains.put(more.opt(i));
        }
        try {
            first.put("domains", domains);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return first;
    }

    /**
     * Makes a list inside a scroll view as tall as all its rows, so it shows whole.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightWithMax(listView, Integer.MAX_VALUE);
    }

    public static void setListViewHeight(ListView listView) {
        setListViewHeightBasedOnChildren(listView);
    }

    /**
     * As tall as all its rows, but no taller than maxHeight.
     */
    public static void setListViewHeightWithMax(ListView listView, int maxHeight) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        if (adapter.getCount() > 1) {
            height += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = Math.min(height, maxHeight);
        listView.setLayoutParams(params);
    }

    /**
     * Draws a view that is not on screen (a map marker) into a bitmap.
     */
    public static Bitmap getViewBitmap(View view) {
        view.layout(0, 0, ViewUtil.measureWidth(view), view.getMeasuredHeight());
        return BitmapCache.captureView(view);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The picture with its corners rounded by radius pixels (0 keeps them square).
     */
    public static Bitmap toRoundedRect(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
        return toRoundedRect(bitmap, radius);
    }

    /**
     * The middle square of the picture cut to a circle.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
