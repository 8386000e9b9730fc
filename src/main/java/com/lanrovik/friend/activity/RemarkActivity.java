/*
 * Both the initial fetch through ServerApi.fetchRemark and the save post reply to one Handler,
 * which dispatches on msg.what. The fetched text goes into the edit box. A save reply either
 * closes the screen or re-enables the save button for another try. onCreate must bind views and
 * read the uid before either request starts, because both use them.
 */
package com.lanrovik.friend.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The memo the current user keeps about another user (extra "id" = that user's uid): loads it
 * from v2/memorandum and saves the edited text back; a save ends with result code 1.
 */
public class RemarkActivity extends BaseActivity {
    /**
     * This and ServerApi.MSG_REMARK_CONTENT are case labels of one switch, so the compiler rejects
     * them if they are equal.
     */
    private static final int MSG_SAVED = 1;
    @BindView(R.id.id_top_back)
    ImageButton idTopBack;
    @BindView(R.id.remark_tv_save)
    TextView remarkTvSave;
    @BindView(R.id.remark_et_record)
    EditText remarkEtRecord;
    private String memorandumUid;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ServerApi.MSG_REMARK_CONTENT:
                    remarkEtRecord.setText((String) msg.obj);
                    // Moves the cursor to the end of the loaded text so typing appends to it.
                    remarkEtRecord.setSelection(remarkEtRecord.length());
                    break;
                case MSG_SAVED:
                    // Success is a plain substring test for "true" in the raw reply. A null reply,
                    // or any body without that text, counts as failure.
                    if (msg.obj != null && ((String) msg.obj).contains("true")) {
                        ViewUtils.showToast(RemarkActivity.this, "保存成功");
                        setResult(1);
                        finish();
                    } else {
                        // The button was disabled on tap to prevent duplicate posts while the
                        // request was in flight. Re-enabling it here allows a retry.
                        remarkTvSave.setEnabled(true);
                        ViewUtils.showToast(RemarkActivity.this, "保存失败，请稍后再试");
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        ButterKnife.bind(this);
        // If the extra is absent, this stays null and is passed unchanged to both the fetch and
        // the save.
        memorandumUid = getIntent().getStringExtra("id");
        idTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        remarkTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkTvSave.setEnabled(false);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("memorandumUid", memorandumUid);
                params.put("content", remarkEtRecord.getText().toString());
                HttpUtil.post(params, "http://203.0.113.10/book-api/v1/v2/memorandum", MSG_SAVED, handler);
            }
        });
        ServerApi.fetchRemark(memorandumUid, handler);
    }
}
