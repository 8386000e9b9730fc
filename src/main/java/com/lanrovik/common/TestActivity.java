/*
 * Abstract base activity that asks for a translucent status bar on KitKat and later and, only in
 * that case, calls the subclass's initStatusBar so it can adapt its layout to the bar.
 */
package com.lanrovik.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.DeviceUtil;

/**
 * Description: 系统透明状态栏
 */
public abstract class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(this);
    }

    /**
     * Runs inside super.onCreate, before the rest of the subclass's onCreate, so views the
     * subclass creates there do not exist yet.
     */
    public abstract void initStatusBar();

    public void setLayoutParams(View view) {
        //如果是4.4及以上版本，就把view的高度设为状态栏高度。
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (AppInfoUtil.IS_KITKAT_OR_HIGHER){
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = DeviceUtil.STATUS_BAR_HEIGHT;
            view.setLayoutParams(params);
        }
    }

    public void setTranslucentStatus(Context mContext) {
        if (AppInfoUtil.IS_KITKAT_OR_HIGHER){
            // mContext must be an Activity, because it is cast to reach the window.
            Window window = ((Activity)mContext) .getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            initStatusBar();
        }
    }
}
