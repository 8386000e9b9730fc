/*
 * Launches the barcode scanner and hands whatever it returns straight back to this activity's own
 * caller. onCreate opens CaptureActivity for a result, and onActivityResult forwards that result
 * and finishes. The class also holds a book pipeline: parseBookXml walks an XML feed with a pull
 * parser and fills a BookInfo when an entry closes. It then starts a cover download and attaches
 * the book to a Message. searchBook and downloadCover each run their task on a new background
 * thread.
 */
package com.lanrovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.book.BookInfo;
import com.lanrovik.common.BaseActivity;
import com.zxing.activity.CaptureActivity;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScanActivity extends BaseActivity {
	/**
	 * onActivityResult never checks this code, so any result it receives is forwarded.
	 */
	public static final int REQUEST_CODE_SCAN = 0;
	/**
	 * The what value that marks a Message whose obj is the parsed BookInfo.
	 */
	public static final int MSG_BOOK_INFO = 2;
	private BookInfo bookInfo;
	private TextView statusText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TextView textView = new TextView(this);// 加入简单的提示语句
		textView.setText("正在打开相机......");
		textView.setGravity(Gravity.CENTER);

		// The scanner's answer arrives later in onActivityResult.
		Intent intent = new Intent(ScanActivity.this, CaptureActivity.class);
		// 设定请求代码
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	// 下载封面
	private void downloadCover(BookInfo bookInfo) {
		// The task is built from this activity rather than from the bookInfo argument.
		CoverDownloadTask downloadTask = new CoverDownloadTask(this);
		new Thread(downloadTask).start();
	}

	// 搜索书籍信息
	private void searchBook(String isbn) {
		BookSearchTask mBookSearchTask = new BookSearchTask(this, isbn);
		new Thread(mBookSearchTask).start();
	}

	// 解析接收到的书籍信息
	private void parseBookXml(String bookInfoXml) {
		bookInfo = new BookInfo();
		Message msg = new Message();
		msg.what = MSG_BOOK_INFO;
		// These placeholders stay in place for any field whose tag never appears before the entry
		// closes.
		String title = "t";
		String author = "n";
		String publisher = "p";
		String bigCover = "img";
		String isbn = "IS";
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(new StringReader(bookInfoXml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// nextText reads the element's text and moves the parser onto its end tag. For
					// link, the attribute at index 1 must be "image", and index 0 is then taken as
					// the cover URL, so this depends on attribute order.
					if (parser.getName().equals("title")) {
						// 书名
						title = parser.nextText();
					} else if (parser.getName().equals("name")) {
						// 作者
						author = parser.nextText();
					} else if (parser.getName().equals("link")
							&& parser.getAttributeValue(1).equals("image")) {
						bigCover = parser.getAttributeValue(0);
						Log.d("@@@@@@@@@@", bigCover);
					} else if (parser.getName().equals("db:attribute")
							&& parser.getAttributeValue(0)
									.equals("publisher")) {
						// 出版社
						publisher = parser.nextText();
					} else if (parser.getName().equals("db:attribute")
							&& parser.getAttributeValue(0).equals("isbn13")) {
						// ISBN
						isbn = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// Each closing entry copies the collected values into the same bookInfo and
					// starts another cover download, so with several entries the last one wins.
					if (parser.getName().equals("entry")) {
						Log.d(">>>>>>>>>>>>>>>>", title);
						Log.d(">>>>>>>>>>>>>>>>", author);
						Log.d(">>>>>>>>>>>>>>>>", publisher);
						Log.d(">>>>>>>>>>>>>>>>", bigCover);

						bookInfo.title = title;
						bookInfo.author = author;
						bookInfo.publisher = publisher;
						bookInfo.isbn = isbn;
						bookInfo.coverUrl = bigCover;
						downloadCover(bookInfo);
						msg.obj = bookInfo;// 传bookinfo
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// Malformed XML or a missing attribute index ends parsing here, and bookInfo keeps
			// only what was set so far.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("onActivityResult", "!!!!!!");
		// The scanner's result code and intent are passed on unchanged, which makes this activity
		// a pass-through.
		setResult(resultCode, data);
		finish();
	}
}
