/*
 * Moves the view with property animation: the thumbnail size and screen position stored by
 * setOriginalInfo become scale factors (thumbnail size over view size) and translations from a
 * top-left pivot, so setOriginalInfo must come before either transform. transformIn snaps the view
 * onto the thumbnail and animates back to no scale and no offset; transformOut animates from its
 * current state onto the thumbnail. A view with no size skips the animation and reports at once.
 */
package com.lanrovik.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.widget.ImageView;

/**
 * Full-screen ImageView that grows out of a thumbnail's place on screen (transformIn) and shrinks
 * back into it (transformOut). The listener hears STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT when
 * an animation ends.
 */
public class SmoothImageView extends ImageView {

    private static final int STATE_TRANSFORM_IN = 1;
    private static final int STATE_TRANSFORM_OUT = 2;
    private static final int DURATION = 300;

    private int originalWidth;
    private int originalHeight;
    private int originalLocationX;
    private int originalLocationY;
    private OnTransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    /** Size and screen position of the thumbnail the picture comes from. */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalLocationX = locationX;
        originalLocationY = locationY;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    /** Starts from the thumbnail once the view has its size. */
    public void transformIn() {
        // Deferred to the view's queue so it runs after the current pass, giving getWidth and
        // getHeight a chance to be set; if they are still 0 the listener is told without
        // animating.
        post(new Runnable() {
            @Override
            public void run() {
                if (toThumbnail()) {
                    animateTo(1f, 1f, 0f, 0f, STATE_TRANSFORM_IN);
                } else {
                    notifyTransform(STATE_TRANSFORM_IN);
                }
            }
        });
    }

    public void transformOut() {
        if (getWidth() == 0 || getHeight() == 0) {
            notifyTransform(STATE_TRANSFORM_OUT);
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        // Example: a 270-pixel thumbnail on a 1080-pixel view scales to 0.25; the current
        // translation is added back because the on-screen location already includes it.
        animateTo((float) originalWidth / getWidth(), (float) originalHeight / getHeight(),
                originalLocationX - location[0] + getTranslationX(),
                originalLocationY - location[1] + getTranslationY(), STATE_TRANSFORM_OUT);
    }

    /** Scales and moves the view onto the thumbnail's rectangle; false if it has no size yet. */
    private boolean toThumbnail() {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // A top-left pivot makes the scaled view's corner land on the translated point, so
        // translation is just the screen gap, e.g. thumbnail x 40 minus view x 0 gives 40.
        setPivotX(0);
        setPivotY(0);
        setScaleX((float) originalWidth / getWidth());
        setScaleY((float) originalHeight / getHeight());
        setTranslationX(originalLocationX - location[0]);
        setTranslationY(originalLocationY - location[1]);
        return true;
    }

    private void animateTo(float scaleX, float scaleY, float translationX, float translationY,
                           final int state) {
        animate().scaleX(scaleX).scaleY(scaleY).translationX(translationX)
                .translationY(translationY).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyTransform(state);
                    }
                });
    }

    private void notifyTransform(int state) {
        if (transformListener != null) {
            transformListener.onTransform(state);
        }
    }

    public interface OnTransformListener {
        void onTransform(int status);
    }
}
