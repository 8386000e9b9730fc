/*
 * Shows three stacked images, each stretched to the full screen width with a height set from a
 * fixed ratio so the pictures keep their proportions.
 */
package com.lanrovik.homepage.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.ViewUtils;

public class BiggestLibraryActivity extends BaseActivity
{
	ImageView topImage, middleImage, bottomImage;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biggest_library);
		context = this;
		// The title bar object is not kept; construction alone is used.
		new TitleBar(context, "世界最大的图书馆", true);

		topImage = (ImageView) findViewById(R.id.image0);
		middleImage = (ImageView) findViewById(R.id.image1);
		bottomImage = (ImageView) findViewById(R.id.image2);

		float screenWidth = ViewUtils.getScreenWidth(context);

		// 按图片宽高比设置高度
		topImage.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth),
				(int) (screenWidth * 4.165278f)));


		// For example, on a 1080 px wide screen the height is 1080 × 4.1666665 = 4499.9998, and
		// the int cast truncates it to 4499 px.
		middleImage.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth),
				(int) (screenWidth * 4.1666665f)));
		bottomImage.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth),
				(int) (screenWidth * 5.5208335f)));


	}
}
