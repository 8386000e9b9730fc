/*
 * About screen whose text views act as links: the email view opens a mail composer addressed to
 * its own text, the issue view starts the feedback screen, and the back button finishes the
 * activity. Each listener is a static nested class holding only the activity and, where needed,
 * the view it reads.
 */
package com.lanrovik.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.system.FeedbackActivity;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView website = ((TextView) findViewById(R.id.tv_issue));
        // A view keeps only one click listener, so the one set on the same view below replaces
        // this one.
        website.setOnClickListener(new AboutIssueClickListener(this));
        ((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new AboutBackClickListener(this));
        TextView emailView = (TextView) findViewById(R.id.avtivity_about_tv_email);
        emailView.setOnClickListener(new AboutEmailClickListener(this,emailView));
        // This is the listener that stays on the issue view, so its clicks open FeedbackActivity.
        findViewById(R.id.tv_issue).setOnClickListener(new AboutIssueClickListener2(this));
    }

    /** 返回 */
    static class AboutBackClickListener implements View.OnClickListener {
        private final AboutActivity activity;

        AboutBackClickListener(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Writes a mail to the address the view shows. */
    static class AboutEmailClickListener implements View.OnClickListener {
        private final AboutActivity activity;
        private final TextView emailView;

        AboutEmailClickListener(AboutActivity activity, TextView emailView) {
            this.activity = activity;
            this.emailView = emailView;
        }

        @Override
        public void onClick(View v) {
            // ACTION_SENDTO with a mailto URI leaves it to apps that handle mail; trimming drops
            // whitespace around the shown address. With no such app, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + emailView.getText().toString().trim())));
        }
    }

    /** Opens the web address the clicked view shows in the browser. */
    static class AboutIssueClickListener implements View.OnClickListener {
        private final AboutActivity activity;

        AboutIssueClickListener(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The clicked view is cast to TextView, so this listener only fits text views; its
            // trimmed text is parsed as the URI.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(((TextView) v).getText().toString().trim())));
        }
    }

    /** Reports a problem through the feedback screen. */
    static class AboutIssueClickListener2 implements View.OnClickListener {
        private final AboutActivity activity;

        AboutIssueClickListener2(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, FeedbackActivity.class));
        }
    }
}
