/*
 * Collects a new category name, typed or picked from a one-row grid of preset tags, checks it and
 * passes it to a CategoryCreatedListener. onCreate sizes the window, then initViews builds the
 * preset list, lays out the grid, and wires the buttons and a length counter. The OK handler runs
 * its checks in a fixed order. Only the final branch clears the field, notifies the listener and
 * dismisses. existingNames is read at each OK press, so a setExistingNames call before that
 * changes which names count as taken.
 */
package com.lanrovik.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.book.adapter.TagAdapter;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.MyGridView;

import java.util.ArrayList;

public class NewTypeBookDialog extends Dialog {
    public interface CategoryCreatedListener {
        void onCategoryCreated(String categoryName);
    }

    private EditText nameEdit;
    private TextView hintView;
    private Button cancelButton, okButton;
    private MyGridView gridView;
    private Context context;
    private ArrayList<String> existingNames;
    private CategoryCreatedListener listener;
    private ArrayList<String> presetTags;

    public NewTypeBookDialog(Context context, ArrayList<String> existingNames,
                             CategoryCreatedListener listener) {
        super(context, R.style.Dialog);
        this.listener = listener;
        this.context = context;
        this.existingNames = existingNames;
    }

    /**
     * Leaves the listener and existingNames unset. The OK handler reads both of them.
     */
    public NewTypeBookDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    public ArrayList<String> getExistingNames() {
        return existingNames;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it are seen by the
     * duplicate check.
     */
    public void setExistingNames(ArrayList<String> existingNames) {
        this.existingNames = existingNames;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newtypebook_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的百分之九十
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(true);
        initViews();

    }

    /**
     * Lays the grid out as a single row: one column per item, 60 density-independent pixels each.
     * For example, 18 tags at density 3.0 give a width of 18 * 60 * 3 = 3240 pixels. The column
     * count and width come from data, but the adapter and the click handler read presetTags, so
     * the two must be the same list, as initViews passes them.
     */
    private void setupGrid(ArrayList<String> data, MyGridView grid) {
        float density = DeviceUtil.getDensity(context);
        int width = (int) (density * 60.0F * data.size());
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                width, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        grid.setLayoutParams(lp);
        grid.setNumColumns(data.size());
        grid.setAdapter(new TagAdapter(context, presetTags));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Picking a tag replaces the input text, which also fires the length watcher and
                // updates the counter.
                nameEdit.setText(presetTags.get(arg2));

            }
        });
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.newtype_et_input);
        hintView = (TextView) findViewById(R.id.newtype_tv_hint);
        cancelButton = (Button) findViewById(R.id.newtype_btn_cancle);
        okButton = (Button) findViewById(R.id.newtype_btn_ok);
        gridView = (MyGridView) findViewById(R.id.newtype_gridview_tag);
        // The list is rebuilt on each onCreate. Its order is the grid's column order and the index
        // used when a tag is clicked.
        presetTags = new ArrayList<String>();
        presetTags.add("文学");
        presetTags.add("科技");
        presetTags.add("社科");
        presetTags.add("历史");
        presetTags.add("设计");
        presetTags.add("心理");
        presetTags.add("经济");
        presetTags.add("编程");
        presetTags.add("绘画");
        presetTags.add("音乐");
        presetTags.add("名著");
        presetTags.add("推理");
        presetTags.add("科幻");
        presetTags.add("青春");
        presetTags.add("政治");
        presetTags.add("诗歌");
        presetTags.add("漫画");
        presetTags.add("创业");
        setupGrid(presetTags, gridView);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: empty, longer than 20 characters, one of the two
                // reserved names, then already in existingNames. For example, a 5-character name
                // that already exists passes the first three checks and fails the last. All
                // comparisons are exact and untrimmed, so a name with a trailing space counts as
                // new.
                String str = nameEdit.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(context, "分类名称不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (nameEdit.length() > 20) {
                    Toast.makeText(context, "名称不能超过20个字", Toast.LENGTH_SHORT)
                            .show();
                } else if (str.equals("未分类") || str.equals("所有藏书")) {
                    Toast.makeText(context, "换个名字试试吧", Toast.LENGTH_SHORT).show();
                } else if (existingNames.contains(str)) {
                    Toast.makeText(context, "该分类已存在", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing the field before the callback fires the watcher, which resets the
                    // counter to (0/20).
                    nameEdit.setText("");
                    listener.onCategoryCreated(str);
                    dismiss();
                }
            }
        });
        // The counter has no upper bound: 23 characters show (23/20). The 20-character limit is
        // enforced only when OK is pressed.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hintView.setText("(" + nameEdit.getText().length() + "/20)");
            }
        });

    }
}
