/*
 * Reads the book name and deposit from the launching intent into the layout, starts the WeChat
 * payment screen with the application id when pay is tapped, and maps that screen's result code:
 * paid sets result 1 and closes, while failure or cancel only shows a toast and keeps this screen
 * open for another try.
 */
package com.lanrovik.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.wxapi.WXPayEntryActivity;

/**
 * Pays a borrowing deposit (extras bookApplyId, price, bookName) through WeChat, whose answer
 * comes back through WXPayEntryActivity (11 paid, 12 failed, 13 cancelled); result 1 when paid.
 */
public class PayActivity extends Activity {

    /**
     * Matches the payment screen's answer in onActivityResult; answers to any other request are
     * ignored.
     */
    private static final int REQUEST_WX_PAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        final String bookApplyId = getIntent().getStringExtra("bookApplyId");
        // A missing price reads as 0; a double prints with at least one decimal, so 15 shows as
        // 押金：15.0元.
        double price = getIntent().getDoubleExtra("price", 0);
        ((TextView) findViewById(R.id.tv_pay_book_name)).setText(getIntent().getCharSequenceExtra("bookName"));
        ((TextView) findViewById(R.id.tv_pay_price)).setText("押金：" + price + "元");
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PayActivity.this, WXPayEntryActivity.class);
                i.putExtra("bookApplyId", bookApplyId);
                startActivityForResult(i, REQUEST_WX_PAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_WX_PAY) {
            return;
        }
        // Codes other than 11, 12 and 13 do nothing and set no result.
        switch (resultCode) {
            case 11:
                setResult(1);
                finish();
                break;
            case 12:
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case 13:
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
