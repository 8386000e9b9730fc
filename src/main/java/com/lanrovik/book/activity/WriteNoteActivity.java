/*
 * Shows the note-writing layout and binds its image, text, share, update and page-picker views to
 * fields. onCreate only sets the layout and binds it; no listeners or data are attached.
 */
package com.lanrovik.book.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

public class WriteNoteActivity extends BaseActivity {

    /**
     * Each annotated field is filled by id during binding and must match the view class declared
     * in activity_write_note.
     */
    @BindView(R.id.iv_add_image)
    ImageView ivAddImage;
    @BindView(R.id.iv_delete_image)
    ImageView ivDeleteImage;
    @BindView(R.id.et_note)
    EditText etNote;
    @BindView(R.id.check_box_share)
    CheckBox checkBoxShare;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.layout_share)
    LinearLayout layoutShare;
    @BindView(R.id.layout_input)
    RelativeLayout layoutInput;
    @BindView(R.id.iv_check_update)
    ImageView ivCheckUpdate;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.layout_update_title)
    LinearLayout layoutUpdateTitle;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.sp_reading_books)
    Spinner spReadingBooks;
    @BindView(R.id.sp_pages)
    Spinner spPages;
    @BindView(R.id.layout_book_page)
    LinearLayout layoutBookPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_note);
        // Binding has to follow setContentView, since the views are looked up in the window's
        // layout; called earlier, the required lookups would fail.
        ButterKnife.bind(this);
    }

    void loadData() {

    }

    void setupViews() {

    }
}
