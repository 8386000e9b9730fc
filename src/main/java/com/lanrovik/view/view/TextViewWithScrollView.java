/*
 * Text view whose measured height is recomputed from its text. The text is assumed to wrap at the
 * screen width minus 80dp, its line count is clamped to 1–4, and each line counts as font height
 * plus 4dp, plus compound padding. The context must be an Activity, since the screen width comes
 * from its window manager.
 */
package com.lanrovik.view.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.TextView;

import com.lanrovik.util.AppLogger;
import com.lanrovik.view.layout.FlowLayout;

public class TextViewWithScrollView extends TextView {

    private Context context;
    public TextViewWithScrollView(Context context) {
        super(context);
        this.context=context;
    }

    public TextViewWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public TextViewWithScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getLayout() != null) {
            // 最多4行
            final int height = (int) FloatMath.ceil(computeTextHeight(getText().toString())) + getCompoundPaddingTop() + getCompoundPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private float computeTextHeight(String content){
        @SuppressWarnings("deprecation")
        float screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();

        // Example: 900px of text on a 1080px screen at density 3 gives 900/(1080−240) ≈ 1.07,
        // which rounds up to 2 lines.
        int topLine = (int) Math.ceil((getPaint()
                .measureText(content) / (screenWidth - FlowLayout.dip2px(context, 80.0F))));
        //最多显示4行，最少显示1行
        if(topLine>4){
            topLine = 4;
        }else if(topLine==0){
            topLine = 1;
        }

        float height = (getPaint().getFontMetrics().descent
                -getPaint().getFontMetrics().ascent
                + FlowLayout.dip2px(context, 4.0F)) * topLine;
        AppLogger.e("TextViewWithScrollView","行数："+topLine+",高度："+height);
        return height;
    }
}
