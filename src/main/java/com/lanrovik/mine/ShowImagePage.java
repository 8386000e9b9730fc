/*
 * Shows one image decoded from encoded bytes passed in the starting Intent under the key bitmap.
 * The page closes on any touch that reaches the activity.
 */
package com.lanrovik.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanrovik.R;

/**
 * 显示大图界面
 */
public class ShowImagePage extends Activity {
    private Bitmap bitmap;
    private ImageView imageView;

    /*
     * 事件监听响应机制，有三个重要的函数：
     * dispatchTouchEvent()事件分发，可以看到activity、ViewGroup、View都有这个函数，
     * 我们重写这个函数，并return true 表示 开发人员自己消费掉该事件，那么 touch事件则从此终止。
     * onInterceptTouchEvent(）事件拦截，ViewGroup也有这个函数，对于OnTouch事件会先由 ViewGroup调用此函数，
     * return  true 表示ViewGroup要拦截事件（终止事件继续传递），然后事件则交由 本ViewGroup的 onTouchEvent（）进行处理
     * 否则 事件便往子View中传递，有了这个钩子，ViewGroup便可以在 事件传到子View之前 完成拦截处理了。
     * onTouchEvent()，除了上面dispatchTouchEvent（）return true 事件就此终止了，就是这个方法消费掉了事件啦
     */

    //使用触摸如果点击了这个Activity直接关闭
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes closes the page on its first event; returning true
        // marks that event as consumed.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_window);

        imageView = (ImageView) findViewById(R.id.fragment_my_viewpager_book);


        //得到字节数组,此时该字节数组是一张图片的数据；
        Intent intent = getIntent();//getIntent将该项目中包含的原始intent检索出来，将检索出来的intent赋值给一个Intent类型的变量intent

        if (intent != null) {
            // decodeByteArray returns null for bytes it cannot decode, and the ImageView is then
            // left empty instead of failing.
            byte[] bis = intent.getByteArrayExtra("bitmap");
            //把该字节数组转换为bitmap位图，再在ImageView中显示；
            bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);

        }
        imageView.setImageBitmap(bitmap);

    }

}
