/*
 * Sets up a screen that asks for a name and, when the create button is tapped, opens the group
 * search result screen with that name as its search term. onCreate binds the views, sizes the
 * cover image from the screen width, and wires the keyboard and button listeners. The listeners
 * share the context and nameInput fields set there.
 */
package com.lanrovik.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.ApplyGroupSearchResultActivity;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.ViewUtils;

public class SocialLibraryArticleActivity extends BaseActivity {
    Context context;
    ImageView coverImage;
    EditText nameInput;
    Button createButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_library);
        context = this;

        new TitleBar(context, "社区图书馆", true);
        coverImage = (ImageView) findViewById(R.id.image);
        nameInput = (EditText) findViewById(R.id.et_name);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the Done action marks it handled, so pressing Done does
                // nothing further here. Any other action returns false and gets the default
                // handling.
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
        createButton = (Button) findViewById(R.id.btn_create);

        // Example: a screen 1080 pixels wide gives a cover 1080 wide and (int)(3.6263888 × 1080) =
        // 3916 high, because the cast truncates 3916.4999.
        float screenWidth = ViewUtils.getScreenWidth(context);

        // cover height is a fixed multiple of the screen width
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(
                (int) screenWidth,
                (int) (3.6263888F * screenWidth)));

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a hint toast. Any non-empty text, even spaces alone,
                // is passed on unchanged under the "search" extra.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    Toast.makeText(context, "请输入你生活小区的名字", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(context, ApplyGroupSearchResultActivity.class).putExtra("search", nameInput.getText().toString()));
                }
            }
        });

    }
}
