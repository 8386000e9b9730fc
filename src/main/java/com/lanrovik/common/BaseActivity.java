/*
 * Base screen for the app's activities. On creation it loads the shared base layout, locks
 * portrait orientation, asks for a translucent status bar on KitKat and later, and registers
 * itself with the ActivityStack; onDestroy removes it again. The two static helpers let layouts
 * make room under that translucent bar. setLayoutParams turns a view into a spacer one status bar
 * tall. applyStatusBarLayout pushes a 48dp bar down and stretches its background up behind the
 * status bar.
 */
package com.lanrovik.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanrovik.R;
import com.lanrovik.util.ActivityStack;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.view.layout.FlowLayout;

/**
 * 基类Activity
 */

public class BaseActivity extends AppCompatActivity {
    /**
     * Public string key shared with other classes; nothing in this class reads it.
     */
    public final static String START_TYPE = "start_type";


    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Set just after the content view, so a subclass inherits the portrait lock unless it
        // requests another orientation after super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTranslucentStatus(this);
        // Pairs with the removal in onDestroy, so the stack holds this activity only between the
        // two calls.
        ActivityStack.getInstance().add(this);
    }

    /**
     * 设置透明状态栏
     *
     * @param mContext
     */
    public void setTranslucentStatus(Context mContext) {
        // mContext must be an Activity because it is cast to reach its window; any other Context
        // throws ClassCastException here. Below KitKat nothing happens.
        if (AppInfoUtil.IS_KITKAT_OR_HIGHER) {
            Window window = ((Activity) mContext).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    public static void setLayoutParams(View view) {
        // A null view is ignored. A view without layout params would still fail below, so call
        // this only once the view has been inflated into a parent.
        if (view == null) {
            return;
        }

        //如果是4.4及以上版本，就把view的高度设为状态栏高度。
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Below KitKat the view keeps its current size.
        if (AppInfoUtil.IS_KITKAT_OR_HIGHER) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = DeviceUtil.STATUS_BAR_HEIGHT;
            view.setLayoutParams(params);
        }
    }

    /**
     * 适配4.4及以上版本android版本状态栏
     *
     * @param context        上下文
     * @param itemlayout     添加了状态栏的item根布局
     * @param backgroundView 4.4通知栏底透明色view
     */
    public static void applyStatusBarLayout(Context context, View itemlayout, View backgroundView) {

        //如果是4.4及以上版本，才调整布局。
        if (AppInfoUtil.IS_KITKAT_OR_HIGHER) {
            //设置itemlayout的布局参数。
            if (itemlayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                // Only children of a RelativeLayout are adjusted; with any other params type both
                // views stay untouched. The item bar becomes 48dp tall and is pushed down by the
                // status bar height, so its content sits below the bar.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,//
                        FlowLayout.dpToPx(context, 48f));//
                layoutParams.setMargins(0, DeviceUtil.STATUS_BAR_HEIGHT, 0, 0);
                itemlayout.setLayoutParams(layoutParams);
                //设置状态栏背景view的布局参数。
                RelativeLayout.LayoutParams statusbg;
                // The background height depends on the SDK: status-bar height plus 48dp on SDK 19,
                // the status-bar height alone on SDK 20–21, and plus 20dp on later versions.
                if (Build.VERSION.SDK_INT <= 19) {
                    statusbg = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,//
                            DeviceUtil.STATUS_BAR_HEIGHT + FlowLayout.dpToPx(context, 48f));//
                } else if (Build.VERSION.SDK_INT <= 21) {
                    statusbg = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,//
                            DeviceUtil.STATUS_BAR_HEIGHT);//
                } else {
                    statusbg = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,//
                            DeviceUtil.STATUS_BAR_HEIGHT + FlowLayout.dpToPx(context, 20f));//
                }

                // The negative top margin pulls the background up by the status bar height, so it
                // starts at the top of the screen behind the bar. Example on SDK 23 at density 3
                // with a 72px bar: the height is 72 + 60 = 132px and the top margin is -72px, so
                // the background covers the bar and the first 60px of the item.
                statusbg.setMargins(0, -DeviceUtil.STATUS_BAR_HEIGHT, 0, 0);
                backgroundView.setLayoutParams(statusbg);
                AppLogger.debug("statusBarHeight", DeviceUtil.STATUS_BAR_HEIGHT + "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, so a destroyed activity drops out of the stack.
        ActivityStack.getInstance().remove(this);
        AppLogger.verbose("BaseActivity", "onDestroy");
    }
}
