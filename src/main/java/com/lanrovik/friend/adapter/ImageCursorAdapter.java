/*
 * Binds cursor rows to a layout, filling text views with column strings and image views with a
 * round image loaded from a column's URL. bindView walks the target view ids in order and reads a
 * fixed column for each: the first view gets column 1, the second column 2, and so on up to column
 * 5. A ViewBinder, if set, may handle a view first; otherwise the view's type decides how the
 * value is shown.
 */
package com.lanrovik.friend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.util.AppLogger;

public class ImageCursorAdapter extends SimpleCursorAdapter {
    private Context context;
    private int layoutResId;
    private Cursor cursor;
    private String fromColumns[];
    private int toViews[];
    private LayoutInflater inflater;
    private ViewBinder viewBinder;

    public ImageCursorAdapter(Context context, int layoutResId, Cursor c,
                              String[] from, int[] to) {
        super(context, layoutResId, c, from, to, 0);

        AppLogger.debug("GridViewAdaptrt", "constructed");

        this.context = context;
        this.cursor = c;
        this.layoutResId = layoutResId;
        this.fromColumns = from;
        this.toViews = to;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewBinder binder = getViewBinder();
        final int count = toViews.length;
        // Column indices are fixed rather than taken from the from-array, so at most five target
        // ids can be passed and the cursor's column 0 is never shown.
        final int colInd[] = new int[]{1, 2, 3, 4, 5};
        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(toViews[i]);
            if (v != null) {
                boolean bound = false;
                if (binder != null) {
                    // When the binder returns true, it has shown the value itself and the default
                    // handling below is skipped.
                    bound = binder.setViewValue(v, cursor, colInd[i]);
                }
                if (!bound) {
                    String text = null;
                    try {
                        text = cursor.getString(colInd[i]);
                    } catch (Exception e) {
                        // A column that cannot be read as a string is treated as empty text.
                        text = "";
                    }
                    if (v instanceof TextView) {
                        setViewText((TextView) v, text);
                    } else if (v instanceof ImageView) {
                        // An empty URL loads nothing, so the image view keeps whatever it showed
                        // before.
                        if (!TextUtils.isEmpty(text)) {
                            Glide.with(this.context).load(text)
                                    .placeholder(R.drawable.ic_photo)
                                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new image.transform.shape.circle.CircleTransform(this.context)})
                                    .placeholder(R.drawable.ic_photo)
                                    .into((ImageView) v);
                        }
                    } else {
                        // Any view that is neither a TextView nor an ImageView stops binding with
                        // an exception.
                        throw new IllegalStateException(
                                v.getClass().getName()
                                        + " is not a "
                                        + " view that can be bounds by this SimpleCursorAdapter");
                    }
                }
            }
        }
    }

    @Override
    public void setViewText(TextView v, String text) {
        v.setText(text);
    }

    @Override
    public View newView(Context context, Cursor cur, ViewGroup parent) {
        // Rows are inflated from the layout given at construction and are not attached to the
        // parent.
        return inflater.inflate(layoutResId, parent, false);
    }
}
