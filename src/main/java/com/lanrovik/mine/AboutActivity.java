package com.lanrovik.mine;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView website = ((TextView) findViewById(R.id.tv_issue));
        website.setOnClickListener(new AboutIssueClickListener(this));
        ((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new AboutBackClickListener(this));
        TextView emailView = (TextView) findViewById(R.id.avtivity_about_tv_email);
        emailView.setOnClickListener(new AboutEmailClickListener(this,emailView));
        findViewById(R.id.tv_issue).setOnClickListener(new AboutIssueClickListener2(this));
    }
}
