/*
 * Shows a small popup near the bottom of the screen, without dimming, with two image actions: one
 * starts AddPageContentActivity and one starts the scan CaptureActivity, both for a result. Every
 * exit calls the MoreActionListener's onMoreAction: a cancel by back key or outside touch, and
 * either action. This lets the caller undo whatever state opened the popup. setPosition can move
 * the window after it is created.
 */
package com.lanrovik.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrovik.R;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.zxing.activity.CaptureActivity;

public class MoreDialog extends Dialog {

    private Context context;
    private MoreActionListener listener;

    public MoreDialog(Context context, MoreActionListener listener) {
        super(context, R.style.FullHeightDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_more);
        this.setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // On a 1920x1080 screen this gives a 384-pixel-high, 648-pixel-wide window.
        lp.height = (int) (d.heightPixels * 0.2); // 高度为屏幕高度的百分之二十
        lp.width = (int) (d.widthPixels * 0.6); // 宽度为屏幕宽度的百分之六十
        // A dimAmount of 0 leaves the screen behind the popup undimmed.
        lp.dimAmount = 0;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // This covers back and outside-touch cancels only. The dismiss() calls in the action
        // handlers do not trigger onCancel, so those handlers call the listener themselves.
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onMoreAction();
            }
        });
        findViewById(R.id.dialog_more_img_release).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onMoreAction();
                        dismiss();
                        // The cast requires context to be an Activity. The host's onActivityResult
                        // tells the two actions apart by request codes 204 and 1.
                        Intent intent = new Intent(context, AddPageContentActivity.class);
                        ((Activity) context).startActivityForResult(intent, 204);
                    }
                });
        findViewById(R.id.dialog_more_img_scan).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onMoreAction();
                        dismiss();
                        Intent intent = new Intent(context, CaptureActivity.class);
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                });
    }

    public interface MoreActionListener {

        public void onMoreAction();
    }

    /**
     * Passing -1 for a coordinate keeps its current value, so setPosition(-1, 200) changes only y.
     * With BOTTOM gravity, y is an offset up from the bottom edge.
     */
    public void setPosition(int x, int y) {

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if (-1 != x) {
            params.x = x;
        }
        if (-1 != y) {
            params.y = y;
        }
        this.getWindow().setAttributes(params);
    }

}
