/*
 * Splash screen that waits 1.5 seconds and then routes the user. It opens the guide on first
 * launch, the main tabs when logged in, and otherwise the entry screen, finishing itself in each
 * case. The delay runs on a java.util.Timer whose task hands the work to the UI thread, and
 * onDestroy cancels that timer.
 */
package com.lanrovik.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.SharedPreferencesUtil;

import java.util.TimerTask;

public class FlashActivity extends BaseActivity {
    Activity activity;
    private java.util.Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Make sure that this activity is actually the root activity and we don't need to finish this activity.
        if (!((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_flash);
            timer = new java.util.Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the timer's own thread, so the check and any activity
                    // start are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the user left during the delay, the activity is already finishing
                            // and nothing is started.
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (!SharedPreferencesUtil.isLaunched()) {
                                Intent intent = new Intent(FlashActivity.this, GuideActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else if (SharedPreferencesUtil.isLogined()) {
                                Intent intent = new Intent(FlashActivity.this, MainTabActivity.class);
                                startActivity(intent);
                                activity.finish();
                            } else {
                                activity.startActivity(new Intent(FlashActivity.this, EnterActivity.class));
                                activity.finish();
                            }
                        }
                    });
                }
            }, 1500);
        } else {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            // Cancelling drops the pending task, so no navigation happens after the splash is
            // destroyed. The timer is null when the splash finished immediately.
            timer.cancel();
        }
        super.onDestroy();
    }
}
