/*
 * Lets the user edit a list of tags: their own reading preferences by default, or a group's book
 * categories when the "GroupBook" extra is present. onCreate splits the comma-separated
 * "currentValue" extra into initial tags and shows them in a flow layout, where the tag buttons
 * always come first and one add-tag view comes last. Tags are added from the text field or from
 * default tag buttons, and a tag is removed by tapping its button. The finish button joins tagList
 * into one comma string and sends it through BookApi or LanrovikApi. resultHandler then stores or
 * returns that string and closes the screen.
 */
package com.lanrovik.mine.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.view.layout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceActivity extends BaseActivity {
    private EditText tagInput;
    private FlowLayout tagFlowLayout;
    private FlowLayout defaultTagLayout;
    /**
     * Tags parsed from the "currentValue" extra, in their original order; they are read only by
     * fillTagViews.
     */
    private String[] initialTags;
    private TextView titleView;

    private TextView hintView;
    /**
     * Maps a tag to the view that is re-enabled when the tag is removed. That view is either the
     * default-tag button the tag came from, or, for initial tags, the tag's own button.
     */
    private Map<String, View> tagViewMap = new HashMap<String, View>();
    private String currentValue;

    private ProgressDialog progressDialog;
    /**
     * Set by joinSelectedTags just before the save request, and read again by resultHandler when
     * the reply arrives.
     */
    private String resultTag;
    List<String> selectedTags = new ArrayList<String>();//已选择的标签列表

    /**
     * Holds the text of every tag now shown. This list, not the views, is what joinSelectedTags
     * sends, so every add and remove must update it together with the flow layout.
     */
    List<String> tagList = new ArrayList<String>();//标签列表

    TextView tagCountView;

    private boolean isGroupMode = false; //是否是用在设置群图书领域
    private int maxTagCount = 5; //最大标签数, 默认为5

    /**
     * In group mode onCreate raises this limit and the tag count to 20, but only after
     * fillTagViews has run, so initial tags are never checked against either limit.
     */
    private int maxTagLength = 8; //最大标签字长

    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress dialog from the finish button is dismissed for every message, before
            // the code is even looked at.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 109: {
                    // On 109, the joined tags are saved as "leaning" in the private "userInfo"
                    // preferences, returned under "changedPreference" with RESULT_OK, and the
                    // current user is marked as having changed preferences.
                    MyApplication.instance.getCurrentUser().preferenceChanged = true;
                    Toast.makeText(PreferenceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("leaning", resultTag);
                    editor.commit();

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("changedPreference", resultTag);
                    setResult(RESULT_OK, returnIntent);
                    PreferenceActivity.this.finish();
                }
                break;
                case 24: {

                    // On 24, msg.obj, if present, is shown as text, and the screen stays open.
                    if (msg.obj != null) {
                        Toast.makeText(PreferenceActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 27:

                    // On 27, msg.obj is unboxed as a Boolean. Success and failure both return the
                    // tag string under "newTag" with result code 1 and close the screen.
                    if (msg.obj != null && (boolean) msg.obj) {
                        Toast.makeText(PreferenceActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PreferenceActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                    }

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("newTag", resultTag);
                    setResult(1, returnIntent);
                    PreferenceActivity.this.finish();
                    break;

            }
            // Returning false lets the Handler's own handleMessage run afterwards, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        setLayoutParams(findViewById(R.id.view_top_my));
        currentValue = getIntent().getStringExtra("currentValue");
        //split tag
        if (!TextUtils.isEmpty(currentValue)) {
            String temp = currentValue;
            // For example, "a,b,c" adds "a" first. Each loop pass then drops text up to the next
            // comma: tail "b,c" adds "b", and tail "c" has no comma left, so "c" is added and the
            // loop ends. A value with no comma is added whole.
            if (currentValue.indexOf(",") != -1) {
                String first = currentValue.substring(0, currentValue.indexOf(","));
                String tail = temp;
                selectedTags.add(first);
                while(tail.length() != 0){
                    tail = tail.substring(tail.indexOf(",") + 1);// 截取逗号后面的字符串
                    int next = tail.indexOf(",");
                    if(next == -1){
                        selectedTags.add(tail);
                        tail = "";
                    }
                    else{
                        selectedTags.add(tail.substring(0, next));
                    }
                }

            } else {
                selectedTags.add(currentValue);
            }
            // Copies the parsed list into the array that fillTagViews walks.
            initialTags = new String[selectedTags.size()];
            for (int i = 0; i < selectedTags.size(); i++) {
                initialTags[i] = selectedTags.get(i);
            }
        } else {
            initialTags = new String[0];
        }

        currentValue = getIntent().getStringExtra("currentValue");

        tagInput = (EditText) findViewById(R.id.et_main_tag);
        tagFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        tagCountView = (TextView) findViewById(R.id.activity_prefernece_tv_nums);
        titleView = (TextView) findViewById(R.id.tv_toptile);
        defaultTagLayout = (FlowLayout) findViewById(R.id.flowlayout_default);
        ImageButton backBtn = (ImageButton) findViewById(R.id.id_top_back);
        hintView = (TextView) findViewById(R.id.preference_tv_hint);
        TextView btnFinish = (TextView) findViewById(R.id.btn_finish);

        // Called before the listeners and group-mode limits are set, so the initial buttons appear
        // with the default limits in force.
        fillTagViews();
        backBtn.setOnClickListener(onButtonClickListener);
        btnFinish.setOnClickListener(onButtonClickListener);

        if (getIntent().hasExtra("GroupBook")) {
            titleView.setText("设置群图书分类");
            isGroupMode = true;
            // The group-mode limits replace the defaults of 5 tags and 8 characters; the hint text
            // is changed to match the count of 20.
            maxTagCount = 20;
            maxTagLength = 20;
            hintView.setText("/20)");
        }
    }

    /**
     * Adds one removable button per initial tag and records each tag in tagList and tagViewMap. It
     * then appends the add-tag view last, so the count shown is the child count minus that one
     * view.
     */
    public void fillTagViews() {
        Button button;
        ViewGroup.MarginLayoutParams lp;
        for (int i = 0; i < initialTags.length; i++) {
            button = createTagButton(initialTags[i]);
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagFlowLayout.addView(button, lp);
            tagList.add(initialTags[i]);
            tagViewMap.put(initialTags[i], button);
        }

        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagFlowLayout.addView(createAddTagView(), lp);
        tagCountView.setText("" + (tagFlowLayout.getChildCount() - 1));
    }


    View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_finish:
                    // The dialog is closed by resultHandler when the request answers, whichever
                    // code it sends.
                    progressDialog = new ProgressDialog(PreferenceActivity.this);
                    progressDialog.setMessage("保存中，请稍后...");
                    progressDialog.show();
                    joinSelectedTags();
                    AppLogger.debug("result", resultTag);
                    // Group mode sends the tags as the book categories of the "groupId" extra;
                    // otherwise they are saved as the user's "leaning" field.
                    if (isGroupMode) {
                        BookApi.setGroupBook(getIntent().getStringExtra("groupId"), resultTag, resultHandler);
                    } else {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("leaning", resultTag);
                        LanrovikApi.updateUserInfo(params, resultHandler);
                    }
                    break;
                case R.id.id_top_back:
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    break;
            }
        }
    };


    //输入添加标签
    public void onClick(View v) {
        // Adds the trimmed typed text as a tag; empty input changes nothing except refreshing the
        // count.
        String tag = tagInput.getText().toString().trim();
        if (!TextUtils.isEmpty(tag)) {
            // Counting the add-tag view, with a limit of 5 a sixth tag is refused, because 6
            // children is not less than 6.
            if (tagFlowLayout.getChildCount() < (maxTagCount+1)) { // 加一个addtag

                if (tag.length() > (maxTagLength)) {
                    Toast.makeText(PreferenceActivity.this, "标签长度最多只能" + maxTagLength + "个字", Toast.LENGTH_SHORT).show();
                } else if (!tagList.contains(tag)) {
                    // The add-tag view is taken off and appended again after the new button, so it
                    // stays the last child.
                    int i = tagFlowLayout.getChildCount() - 1;
                    tagFlowLayout.removeViewAt(i);
                    Button button = createTagButton(tag);
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    tagFlowLayout.addView(button, lp);

                    lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tagFlowLayout.addView(createAddTagView(), lp);
                    // Typed tags are not put into tagViewMap, so removing one only drops its
                    // button and its tagList entry.
                    tagList.add(tag);
                    tagInput.setText("");
                } else {
                    Toast.makeText(PreferenceActivity.this, "不能添加重复的标签", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(PreferenceActivity.this, "最多只能添加"+maxTagCount + "个标签", Toast.LENGTH_SHORT).show();
            }
        }

        tagCountView.setText(tagFlowLayout.getChildCount() - 1 + "");
    }

    //点击默认标签
    public void onClickDefaultTag(View v) {
        AppLogger.debug("onClickDefaultTag", "onClickDefaultTag");
        // Uses the same child-count limit as typed tags.
        if (tagFlowLayout.getChildCount() < (maxTagCount+1)) {

            String tag = ((Button) v).getText().toString().trim();
            if (!tagList.contains(tag)) {
                // The tag enters tagList before the empty check, so an empty default label is
                // listed without getting a button.
                tagList.add(tag);
                if (!TextUtils.isEmpty(tag)) {
                    int i = tagFlowLayout.getChildCount() - 1;
                    tagFlowLayout.removeViewAt(i);
                    Button button = createTagButton(tag);
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tagFlowLayout.addView(button, lp);

                    lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tagFlowLayout.addView(createAddTagView(), lp);
                }
                // The default button is disabled and whitened so it cannot add the same tag twice;
                // tagRemoveListener uses this mapping to restore it.
                tagViewMap.put(tag, v);
                v.setEnabled(false);
                ((Button) v).setTextColor(getResources().getColor(R.color.white));
                tagCountView.setText(tagFlowLayout.getChildCount() - 1 + "");
            } else {
                Toast.makeText(PreferenceActivity.this, "不能添加重复的标签", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PreferenceActivity.this, "最多只能添加"+maxTagCount + "个标签", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the tapped tag button. If the tag came from a default button, that button is
     * re-enabled and its text colour restored. The tag then leaves tagList, and the count is shown
     * again.
     */
    private View.OnClickListener tagRemoveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            tagFlowLayout.removeView(v);

            String tag = ((Button) v).getText().toString();
            if (tagViewMap.containsKey(tag)) {
                tagViewMap.get(tag).setEnabled(true);
                ((Button) tagViewMap.get(tag)).setTextColor(getResources().getColor(R.color.text_third));
                tagViewMap.remove(tag);
            }
            tagList.remove(tag);
            tagCountView.setText((tagFlowLayout.getChildCount() - 1) + "");
        }
    };

    /**
     * Builds the 55×32 dp add-tag view that closes the flow layout; no click listener is set on it
     * here.
     */
    TextView createAddTagView() {

        TextView textView = new TextView(this);


        textView.setBackgroundResource(R.drawable.group_addtag_tv);

        textView.setHeight(FlowLayout.dpToPx(this, 32));
        textView.setWidth(FlowLayout.dpToPx(this, 55));

        return textView;
    }

    /**
     * Joins tagList in display order, so ["a","b"] gives "a,b" and an empty list gives "".
     */
    void joinSelectedTags() {
        if (tagList.size() == 0) {
            resultTag = "";
        } else {
            resultTag = tagList.get(0);
            for (int i = 1; i < tagList.size(); i++) {
                resultTag = resultTag + "," + tagList.get(i);
            }
            resultTag = resultTag.substring(0, resultTag.length());
        }
    }

    /**
     * Returns null for empty text. Each button made here removes its own tag when tapped.
     */
    Button createTagButton(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }


        Button button = null;
        button = (Button) LayoutInflater.from(this).inflate(R.layout.bg_btn_label_prerence, null);
        button.setText(str);

        button.setOnClickListener(tagRemoveListener);

        return button;
    }

    /**
     * Returns the tag1 colour for the one tag listed in the switch, and main_red for any other
     * tag.
     */
    public int getTagColor(String tag) {
        int colorId = R.color.main_red;
        switch (tag) {
            case "医学":
                colorId = R.color.tag1;
                break;

        }

        return getResources().getColor(colorId);
    }

}
