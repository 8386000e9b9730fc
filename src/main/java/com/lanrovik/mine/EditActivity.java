/*
 * Screen for changing the user name: the current value arrives as the usernameId extra and is
 * shown in an editable field, while back, finish and clear buttons share one EditClickListener
 * built with this activity. updateUsername packs the signed-in uid, the new value and the token,
 * and sends them on a new thread through UpdateUsernameTask. handler is an EditHandler built
 * around this activity.
 */
package com.lanrovik.mine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class EditActivity extends BaseActivity {
    protected static final String KEY_CHANGE_USERNAME_ID = "changeUsernameId";
    protected static final int REQUEST_CODE_12 = 12;
    protected static final int REQUEST_CODE_13 = 13;
    protected static final int REQUEST_CODE_14 = 14;
    protected String originalValue;
    protected static final int RESULT_CODE_1 = 1;
    protected static final int RESULT_CODE_2 = 2;
    String usernameId;
    EditText nameEdit;
    View editLine;
    View.OnClickListener clickListener = new EditClickListener(this);
    protected Handler handler = new EditHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        usernameId = getIntent().getStringExtra("usernameId");
        Log.d("currentValue", usernameId);
        // 点击保存 更改值
        ((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.btn_finish)).setOnClickListener(clickListener);
        ((ImageButton) findViewById(R.id.btn_edit_delete)).setOnClickListener(clickListener);
        nameEdit = (EditText) findViewById(R.id.edittext);
        // Prefills the field so the user edits the existing name.
        nameEdit.setText(usernameId);
        editLine = findViewById(R.id.activity_change_info_editline);
        nameEdit.setOnFocusChangeListener(new NameFocusListener(EditActivity.this));
        // The watcher is added after the prefill, so that initial text does not reach it.
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
    }

    /**
     * 修改用户名
     */
    void updateUsername(String newVal, Handler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", MyApplication.uid);
        params.put("usernameId", newVal);
        params.put("token", MyApplication.token);
        // The signed-in uid is the last path segment and is also sent in the params.
        String url = "http://203.0.113.1/book-lanrovik-api/v1/user/" + MyApplication.uid;
        new Thread(new UpdateUsernameTask(this, params, url)).start();
    }
}
