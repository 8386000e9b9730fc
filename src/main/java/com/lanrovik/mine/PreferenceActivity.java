/*
 * Lets the user pick up to five tags, shown as chips in tagFlowLayout. The list starts from a
 * comma-separated "currentValue" extra and grows either by typing into tagInput or by tapping
 * preset buttons. onCreate splits the extra into initialTags and renderTags draws them. onClick
 * and onClickDefaultTag then add chips while keeping an add button as the last child of
 * tagFlowLayout, so every count shown is the child count minus one. selectedTags holds the chosen
 * texts in order, and joinTags folds them back into one comma-separated string in joinedTags.
 */
package com.lanrovik.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceActivity extends BaseActivity {
    private EditText tagInput;
    FlowLayout tagFlowLayout;
    TextView tagCountView;
	private FlowLayout defaultTagFlowLayout;
    String joinedTags;
    /**
     * Maps tag text to the view that stands for it: the chip for seeded tags, or the pressed
     * preset button for tags added through onClickDefaultTag.
     */
    Map<String, View> tagViews = new HashMap<String, View>();
    List<String> initialTagList = new ArrayList<String>();
    private String[] initialTags;
    /**
     * Chosen tag texts in the order added; used for the duplicate checks and by joinTags.
     */
    List<String> selectedTags = new ArrayList<String>();
    private String currentValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        currentValue = getIntent().getStringExtra("currentValue");
        if (!(TextUtils.isEmpty(currentValue))) {

            // Splits by hand: the first piece is taken before the loop, then each pass drops
            // everything up to the next comma and takes the text before the following one. For
            // "a,b,c" the passes see "b,c" and then "c", so the list ends as [a, b, c]; the last
            // pass empties str, which ends the loop.
            if (currentValue.indexOf(",") != -1) {
                String str = currentValue;
                initialTagList.add(str.substring(0, str.indexOf(",")));
                while (str.length() != 0) {
                    String s;
                    str = str.substring(str.indexOf(",") + 1, str.length());
                    int idx1 = str.indexOf(",");
                    if (idx1 == -1) {
                        s = str;
                        str = "";
                    } else {
                        s = str.substring(0, str.indexOf(","));
                    }
                    initialTagList.add(s);
                    Log.d("s,prefer,size", str + "," + s + "," + initialTagList.size() + initialTagList.toString());
                }
            } else {
                // With no comma the whole value is one tag.
                initialTagList.add(currentValue);
            }
            initialTags = new String[initialTagList.size()];
            for (int i = 0; i < initialTagList.size(); i++) {
                initialTags[i] = initialTagList.get(i);
            }

        } else {
            // A missing or empty extra gives an empty array, so renderTags draws only the add
            // button and the count reads 0.
            initialTags = new String[]{};
        }


        tagInput = (EditText) findViewById(R.id.et_main_tag);
        tagFlowLayout = ((FlowLayout) findViewById(R.id.flowlayout));
		tagCountView = ((TextView)findViewById(R.id.activity_prefernece_tv_nums));
		defaultTagFlowLayout = ((FlowLayout)findViewById(R.id.flowlayout_default));
		// The views must be looked up before renderTags, which writes into tagFlowLayout and
		// tagCountView.
		renderTags();
        ((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(navClickListener);
        ((TextView) findViewById(R.id.btn_finish)).setOnClickListener(navClickListener);

    }

    /**
     * Adds one chip per seeded tag, registering each in selectedTags and tagViews, then appends
     * the add button last; onClick and onClickDefaultTag rely on that button being the final
     * child.
     */
    public void renderTags() {
        for (int j = 0; j < initialTags.length; j++) {
            Button btn = createTagButton(initialTags[j]);
            tagFlowLayout.addView(btn, new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            selectedTags.add(initialTags[j]);
            tagViews.put(initialTags[j], btn);

        }

        tagFlowLayout.addView(createAddButton(), new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Subtracting one leaves the add button out of the count: three seeded tags give four
        // children and show 3.
        tagCountView.setText("" + (tagFlowLayout.getChildCount() - 1));
    }

    /**
     * Adds the typed text as a chip after trimming it; blank input changes nothing except
     * refreshing the count.
     */
    public void onClick(View view) {
        String tag = tagInput.getText().toString().trim();
        if (!TextUtils.isEmpty(tag)) {
            // Six children means five chips plus the add button, so a sixth tag is refused.
            if (tagFlowLayout.getChildCount() < 6) {
                // The length test uses the untrimmed text, so surrounding spaces count toward the
                // limit of 8 characters.
                if (tagInput.getText().toString().length() > 8) {
                    Toast.makeText(this, "标签长度最对只能8个字", Toast.LENGTH_SHORT).show();
                } else if (!selectedTags.contains(tag)) {
                    // Removes the add button, appends the new chip, then recreates the add button
                    // so it stays last.
                    tagFlowLayout.removeViewAt(tagFlowLayout.getChildCount() - 1);
                    tagFlowLayout.addView(createTagButton(tag), new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tagFlowLayout.addView(createAddButton(), new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    selectedTags.add(tag);
                    tagInput.setText("");
                } else {
                    Toast.makeText(this, "不能添加重复的标签", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "最多只能添加5个标签", Toast.LENGTH_SHORT).show();
            }
        }
		tagCountView.setText(""+(tagFlowLayout.getChildCount()-1));
    }

    /**
     * Adds a preset tag using the tapped button's own text, then disables that button and whitens
     * its text; the same five-chip limit and duplicate check apply as in onClick.
     */
    public void onClickDefaultTag(View view) {
        Log.d("onClickDefaultTag", "onClickDefaultTag");
        if (tagFlowLayout.getChildCount() < 6) {
            String tag = ((Button)view).getText().toString().trim();
            if (!selectedTags.contains(tag)) {
                // The tag is recorded before the empty check, so a preset with blank text still
                // enters selectedTags and disables its button, though no chip is drawn.
                selectedTags.add(tag);
                if (!TextUtils.isEmpty(tag)) {
                    tagFlowLayout.removeViewAt(tagFlowLayout.getChildCount() - 1);
                    tagFlowLayout.addView(createTagButton(tag), new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tagFlowLayout.addView(createAddButton(), new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // Maps the tag to the preset button, not to the new chip.
                tagViews.put(tag, view);
                view.setEnabled(false);
                ((Button) view).setTextColor(getResources().getColor(R.color.white));
				tagCountView.setText(""+(tagFlowLayout.getChildCount()-1));
            } else {
                Toast.makeText(this, "不能添加重复的标签", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "最多只能添加5个标签", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Builds the trailing add button as a plain TextView sized 55 by 32 dp, converted to pixels
	 * through FlowLayout.dp2px.
	 */
	TextView createAddButton(){
		TextView view = new TextView(this);
		view.setBackgroundResource(R.drawable.group_addtag_tv);
		view.setHeight(FlowLayout.dp2px(this, 32.0F));
		view.setWidth(FlowLayout.dp2px(this, 55.0F));
		return view;
	}

    /**
     * Field initializers run while the activity is constructed, so this listener already exists
     * when onCreate attaches it to the back and finish views.
     */
    View.OnClickListener navClickListener = new PreferenceNavClickListener(this);

    /**
     * Stores the comma-joined selectedTags in joinedTags: [a, b] gives "a,b", and an empty list
     * gives "".
     */
    void joinTags() {
        if (selectedTags.size() == 0) {
            joinedTags = "";
        } else {
            joinedTags = selectedTags.get(0);
            for (int i = 1; i < selectedTags.size(); i++) {
                joinedTags += "," + selectedTags.get(i);
            }
            joinedTags = joinedTags.substring(0, joinedTags.length());
        }
    }

    /**
     * Inflates one chip from the label layout and gives it the shared tagClickListener; empty text
     * returns null and inflates nothing.
     */
    Button createTagButton(String text) {
        if (!TextUtils.isEmpty(text)) {
            Button label = (Button) LayoutInflater.from(this).inflate(R.layout.bg_btn_label_prerence, null);
            label.setText(text);
            label.setOnClickListener(tagClickListener);
            return label;
        }
        return null;
    }

    private View.OnClickListener tagClickListener = new PreferenceTagClickListener(this);


    /**
     * Picks a colour by exact tag text: the one listed tag maps to tag1 and every other text to
     * main_red. tag must be non-null, because a string switch calls hashCode on it.
     */
    public int getTagColor(String tag) {
        int color;
        switch (tag) {
            case "医学":
                color = getResources().getColor(R.color.tag1);
                break;
            default:
                color = getResources().getColor(R.color.main_red);
        }
        return color;
    }
}
