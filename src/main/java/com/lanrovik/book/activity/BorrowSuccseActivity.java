/*
 * Shows a confirmation screen for a borrow request built from a Book parcel passed under
 * "borrowInfo", filling the book title and the owner's nickname into views bound by ButterKnife.
 * The views must be bound before anything touches them, and the screen closes at once if the
 * parcel is missing. Two buttons route onward: one opens the borrow detail screen, the other opens
 * a chat with the book's owner using fields read from the owner object.
 */
package com.lanrovik.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.BorrowDetailActivity;
import com.lanrovik.book.Book;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.common.BaseActivity;

/**
 * 申请成功
 */
public class BorrowSuccseActivity extends BaseActivity {

    @BindView(R.id.activity_borrow_tv_bookname)
    TextView activityBorrowTvBookname;
    @BindView(R.id.activity_borrow_tv_username)
    TextView activityBorrowTvUsername;
    @BindView(R.id.activity_boorow_succse_btn_msg)
    Button activityBoorowSuccseBtnMsg;
    @BindView(R.id.activity_boorow_succse_btn_send)
    Button activityBoorowSuccseBtnSend;
    private Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_succse);
        ButterKnife.bind(this);

        // The Book is kept in a field because both click listeners read it later, after onCreate
        // has returned.
        book = getIntent().getParcelableExtra("borrowInfo");

        if (book == null) {
            finish();
            return;
        }
        // A null title leaves the layout's default text in place; the owner nickname below has no
        // such guard.
        if (book.getTitle() != null) {
            activityBorrowTvBookname.setText(book.getTitle());
        }
        activityBorrowTvUsername.setText(book.getOwner().getNickname());
        activityBoorowSuccseBtnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BorrowSuccseActivity.this, BorrowDetailActivity.class);
                // Concatenating with "" turns whatever getOwnerStatus returns into a String extra,
                // so the receiving screen must read it with getStringExtra.
                intent.putExtra("bookApplyId", "" + book.getOwnerStatus());
                startActivity(intent);
            }
        });

        findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //发送私信
        activityBoorowSuccseBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen gets the owner's nickname, the owner id, the value of getCompany
                // under "friendImId" and the avatar, all read when the button is tapped.
                Intent intent = new Intent(BorrowSuccseActivity.this, ChatActivity.class);
                intent.putExtra("nickname", book.getOwner().getNickname());
                intent.putExtra("friendUid", book.getOwnerId());
                intent.putExtra("friendImId", book.getOwner().getCompany());
                intent.putExtra("avatarTo", book.getOwner().getAvatar());
                startActivity(intent);
            }
        });
        setLayoutParams(findViewById(R.id.view_top_my));
    }
}
