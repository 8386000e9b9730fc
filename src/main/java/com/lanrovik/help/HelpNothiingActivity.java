/*
 * Sets its layout and then finishes inside onCreate, so the screen closes as soon as it opens.
 */
package com.lanrovik.help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrovik.R;

public class HelpNothiingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_nothiing);
        finish();
    }
}
