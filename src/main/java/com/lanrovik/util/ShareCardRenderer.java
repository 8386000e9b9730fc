/*
 * Builds a share-card image from a layout holding the title, page, content and the current time,
 * formatted by DateUtil. Its views are filled from the arguments and then captured to a Bitmap by
 * BitmapCache.captureView. The page must be non-null, because page.equals is called on it.
 */
package com.lanrovik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrovik.R;

public class ShareCardRenderer {

    public static Bitmap createShareCard(Context context, String title, String page, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_card1_layout, null);
        TextView textTitle = (TextView)view.findViewById(R.id.share_card_tv_title);
        TextView textPage = (TextView)view.findViewById(R.id.share_card_tv_page);
        TextView textContent = (TextView)view.findViewById(R.id.share_card_tv_content);
        TextView textTime = (TextView)view.findViewById(R.id.share_card_tv_time);
        textTitle.setText(title);
        textPage.setText(page);
        textContent.setText(content);
        textTime.setText(DateUtil.formatChineseDateFromMillis(System.currentTimeMillis()));
        // An empty or null title hides both the title and the page lines, so a page value is
        // dropped then.
        if(TextUtils.isEmpty(title)) {
            textTitle.setVisibility(View.GONE);
            textPage.setVisibility(View.GONE);
        }
        // A page of "0页" is shown as "1页", so the card never reads as page zero.
        if(page.equals("0页")) {
            textPage.setText("1页");
        }
        return BitmapCache.captureView(view);
    }

}
