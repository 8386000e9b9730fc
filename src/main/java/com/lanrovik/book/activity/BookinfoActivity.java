/*
 * Shows the details of a Book passed in the intent under the key book, and closes at once when
 * none is given. Empty fields are given placeholder text, and then one multi-line block is built
 * with a labelled line per field, ending with the book id. The notes go to a separate view.
 */
package com.lanrovik.book.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.book.Book;
import com.lanrovik.common.BaseActivity;

/**
 * 书籍简介界面
 */
public class BookinfoActivity extends BaseActivity {

    private TextView directView;
    private TextView messageView;
    private Book book;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookinfo);

        // 自适应顶部高度
        setLayoutParams(findViewById(R.id.view_top_my));

        directView = (TextView)findViewById(R.id.bookinfo_tv_direct);
        messageView = (TextView)findViewById(R.id.bookinfo_tv_message);
        // getParcelableExtra returns null when the extra is missing, and the next check handles
        // that case.
        book = getIntent().getParcelableExtra("book");
        if(book == null) {
            finish();
            return;
        }
        // Without notes, the view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(book.getNotes())) directView.setText(book.getNotes());
        // The placeholders are written into the Book object itself, so any later read of this
        // instance sees them.
        if (TextUtils.isEmpty(book.getSubtitle())) book.setSubtitle("暂无出版社信息");
        if (TextUtils.isEmpty(book.getAuthor())) book.setAuthor("暂无作者信息");
        if (TextUtils.isEmpty(book.getBinding())) book.setBinding("暂无译者信息");
        if (TextUtils.isEmpty(book.getSummary())) book.setSummary("暂无发行年份信息");
        if (TextUtils.isEmpty(book.getPrice())) book.setPrice("暂无定价信息");
        if (TextUtils.isEmpty(book.getPublishDate())) book.setPublishDate("暂无装帧信息");
        if (TextUtils.isEmpty(book.getTotalPages())) book.setTotalPages("暂无页数信息");
        // The title and id get no placeholders, so an empty one shows as blank and a null one as
        // the text null.
        messageView.setText("作者：" + book.getAuthor() + "\n出版社：" + book.getSubtitle()
                + "\n原作名：" + book.getTitle() + "\n译者：" + book.getBinding()
                + "\n出版年：" + book.getSummary() + "\n页数：" + book.getTotalPages() + "\n定价：" + book.getPrice()
                + "\n装帧：" + book.getPublishDate() + "\nISBN：" + book.getId());

        findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
