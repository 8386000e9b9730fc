/*
 * Test screen of buttons that each trigger one action: opening the add-contact screen, saving a
 * group id typed into a text field and starting a background service, cancelling all
 * notifications, and clearing that text field. Some views come from ButterKnife and others from
 * findViewById in initViews. Every button shares one click listener that dispatches on view id.
 */
package com.lanrovik.system;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.AddContactActivity;
import com.lanrovik.service.WakeLockService;
import com.lanrovik.util.SharedPreferencesUtil;

public class TestActivity extends BaseActivity{
    Button firstButton;
    Button addContactButton;
    Button optionButton;
    Button clearButton;
    ImageView imageView;
    private LinearLayout linearLayout;

    @BindView(R.id.button12)
    Button button12;
    @BindView(R.id.button13)
    Button button13;
    @BindView(R.id.button14)
    Button button14;
    @BindView(R.id.button15)
    Button button15;
    @BindView(R.id.button7)
    Button button7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Must come before initViews, which calls setOnClickListener on the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
       
        setLayoutParams(findViewById(R.id.view_top_my));

        firstButton = (Button) findViewById(R.id.button1);
        firstButton.setOnClickListener(clickListener);
        addContactButton = (Button) findViewById(R.id.button2);
        addContactButton.setOnClickListener(clickListener);
        addContactButton.setText("addContact");
        optionButton = (Button) findViewById(R.id.button6);
        clearButton = (Button) findViewById(R.id.button16);
        imageView = (ImageView) findViewById(R.id.image);
        linearLayout = (LinearLayout) findViewById(R.id.activity_test_liner);

        optionButton.setOnClickListener(clickListener);
        button12.setOnClickListener(clickListener);
        button13.setOnClickListener(clickListener);
        button14.setOnClickListener(clickListener);
        button15.setOnClickListener(clickListener);
        button7.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
    }

    /**
     * The listener is a field initialiser, so it exists before onCreate attaches it. Buttons with
     * no case here (button1, button6, button13, button14, button15) reach default and do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        TextView textView;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button2: {
                    startActivity(new Intent(TestActivity.this, AddContactActivity.class));
                }
                break;
                case R.id.button7: {
                    // The group id is read at click time, so the current text is saved. Empty text
                    // skips the save, the toast and the service start.
                    EditText editText = (EditText) findViewById(R.id.text_edit);
                    String groupId = editText.getText().toString();
                    if (!TextUtils.isEmpty(groupId)) {
                        SharedPreferencesUtil.saveGroupId(TestActivity.this, groupId);
                        Toast.makeText(TestActivity.this, "OK",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(TestActivity.this, WakeLockService.class);
                        startService(intent);
                    }

                }
                break;
                case R.id.button12: {
                    // Nothing is cancelled while the application's static notificationManager is
                    // null.
                    if(MyApplication.notificationManager!=null){
                        MyApplication.notificationManager.cancelAll();
                    }
                }
                break;
                case R.id.button16:{
                    // This is the same text_edit field used for the group id input. After clearing
                    // it, control falls into default, which only breaks.
                    textView = (TextView) findViewById(R.id.text_edit);
                    textView.setText("");
                }
                default:
                    break;
            }
        }
    };


}
