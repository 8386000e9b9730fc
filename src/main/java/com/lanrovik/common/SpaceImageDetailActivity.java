/*
 * Shows one image full screen with pinch zoom, animating it in from the thumbnail rectangle passed
 * in the intent. The source comes from the intent extras in a fixed order: a URL loaded with Glide
 * behind a progress dialog, then encoded bytes in memory, then a local file path. With none of
 * these the activity finishes. A tap or Back animates the image out, and a long press offers to
 * save what is shown through SaveImageTask. The PhotoViewAttacher made in initImageView is
 * refreshed after each bitmap and cleaned up in onDestroy.
 */
package com.lanrovik.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.SaveImageTask;
import com.lanrovik.view.SmoothImageView;
import com.lanrovik.view.dialog.MessageProgressDialog;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SpaceImageDetailActivity extends Activity {
    private SmoothImageView imageView;// 图片控件
    /**
     * Created in initImageView; every branch of onCreate and both gesture listeners depend on it
     * already existing.
     */
    PhotoViewAttacher photoViewAttacher;
    /**
     * The four thumbnail values come from intent extras and are 0 when missing; they set where the
     * enter and exit animations start and end.
     */
    private int locationX;// 缩略图的left
    private int locationY;// 缩略图的top
    private int width;// 缩略图的width
    private int height;// 缩略图的height
    private String imageUrl;
    private File imageFile;

    /**
     * Decoded from the byte or file extra; it stays null when decoding fails or the file is
     * missing, which leaves the view empty.
     */
    private Bitmap bitmap = null;
    private MessageProgressDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new SmoothImageView(this);
        // Also sets the content view and starts the enter animation before any bitmap is
        // available.
        initImageView();
        loadingDialog = new MessageProgressDialog(this);
        if (getIntent().hasExtra("url")) {//大图(网络图片)
            imageUrl = getIntent().getStringExtra("url");
            // An empty url extra shows no dialog and loads nothing, leaving an empty view on
            // screen.
            if (!TextUtils.isEmpty(imageUrl)) {
                // The dialog is dismissed only in the load callbacks.
                loadingDialog.show();
                loadingDialog.setMessage("加载大图中请稍后...");
                AppLogger.verbose("getIntent", imageUrl);
                // thumbnail(0.1f) makes Glide load a tenth-size version first, so a rough image
                // can appear before the full one. asBitmap makes both loads arrive as Bitmaps in
                // onResourceReady.
                Glide.with(SpaceImageDetailActivity.this).load(imageUrl).asBitmap().thumbnail(0.1f).into(new
                        SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(
                                    Bitmap bitmap, GlideAnimation<? super Bitmap>
                                    glideAnimation) {
                                imageView.setImageBitmap(bitmap);
                                // photoViewAttacher.update() follows every new bitmap in all three
                                // branches. Keep it after setImageBitmap.
                                photoViewAttacher.update();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                loadingDialog.dismiss();
                            }
                        });
            }
        } else if (getIntent().hasExtra("bitmap")) {//大图(内存中的图片)
            byte[] bis = getIntent().getByteArrayExtra("bitmap");
            // decodeByteArray returns null for bytes it cannot decode, and the view then stays
            // empty.
            bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                photoViewAttacher.update();
            }
        } else if (getIntent().hasExtra("file")) {//大图（本地文件）
            imageFile = new File(getIntent().getStringExtra("file"));
            // The existence check skips decoding for a missing path; bitmap then stays null and
            // nothing is shown.
            if (imageFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imageFile.toString());
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                photoViewAttacher.update();
            }
        } else {
            // finish() does not end onCreate, so the listeners below are still attached.
            finish();
        }
        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens a one-item menu whose only action saves the picture currently
                // on screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(SpaceImageDetailActivity.this);
                String[] items = new String[]{getResources().getString(R.string.save_picture)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The drawing cache captures the view as drawn; it is turned off again
                        // only in the save callback.
                        imageView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = imageView.getDrawingCache();
                        if (bitmap != null) {
                            SaveImageTask saveImageTask = new SaveImageTask();
                            saveImageTask.execute(bitmap);
                            saveImageTask.setCallback(new SaveImageTask.SaveCallback() {
                                @Override
                                public void onResult(String filePath) {
                                    imageView.setDrawingCacheEnabled(false);
                                    Toast.makeText(SpaceImageDetailActivity.this, "已保存图片至" + filePath, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                builder.show();
                // Returning false leaves the long press unconsumed, as View.OnLongClickListener
                // defines.
                return false;
            }
        });
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                // The listener is set at tap time and finishes the activity only when the
                // transform reports status 2.
                imageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
                    @Override
                    public void onTransform(int status) {
                        if (status == 2) {
                            SpaceImageDetailActivity.this.finish();
                        }
                    }
                });
                imageView.transformOut();
            }
        });
    }

    private void initImageView() {
        locationX = getIntent().getIntExtra("locationX", 0);
        locationY = getIntent().getIntExtra("locationY", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        // The thumbnail geometry must be set before transformIn, since the enter animation starts
        // from that rectangle.
        imageView.setOriginalInfo(width, height, locationX, locationY);
        imageView.transformIn();
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image view is the entire content, filling the window and fit-centred inside it.
        setContentView(imageView);
    }

    @Override
    public void onBackPressed() {
        imageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
            @Override
            public void onTransform(int status) {
                if (status == 2) {
                    SpaceImageDetailActivity.this.finish();
                }
            }
        });
        imageView.transformOut();
        // finish() is called as soon as the exit animation starts, without waiting for the
        // listener above.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // On the way out, the system's exit animation for the window is turned off.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the attacher's hold on the image view created in initImageView.
        photoViewAttacher.cleanup();
    }
}
