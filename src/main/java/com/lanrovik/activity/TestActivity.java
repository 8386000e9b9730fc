/*
 * A test screen: ButterKnife binds button12 to button15 and findViewById supplies the rest. Every
 * button except button6's siblings gets the same TestClickListener, which is built from this
 * activity and decides what each click does.
 */
package com.lanrovik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

public class TestActivity extends BaseActivity {
    Button button1, button2, button6, button16;
    ImageView imageView;
    private LinearLayout containerLayout;
    @Bind(R.id.button12)
    Button button12;
    @Bind(R.id.button13)
    Button button13;

    @Bind(R.id.button14)
    Button button14;

    @Bind(R.id.button15)
    Button button15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Must come before initViews, which sets listeners on button12 to button15 and would
        // otherwise hit null fields.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Created at construction, so the listener already exists when initViews attaches it to every
     * button.
     */
    View.OnClickListener clickListener = new TestClickListener(this);

    private void initViews() {
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(clickListener);
        button2 = (Button) findViewById(R.id.button2);
        button2.setOnClickListener(clickListener);
        // Replaces whatever label the layout gives button2.
        button2.setText("addContact");

        button6 = (Button) findViewById(R.id.button6);
        button16 = (Button) findViewById(R.id.button16);
        imageView = (ImageView) findViewById(R.id.image);
        containerLayout = (LinearLayout) findViewById(R.id.activity_test_liner);
        button6.setOnClickListener(clickListener);
        button12.setOnClickListener(clickListener);
        button13.setOnClickListener(clickListener);
        button14.setOnClickListener(clickListener);
        button15.setOnClickListener(clickListener);
        button16.setOnClickListener(clickListener);
    }

    final void doNothing() {
    };
}
