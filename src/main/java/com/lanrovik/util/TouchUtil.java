package com.lanrovik.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Gesture state is static and shared by every view using these listeners, so only one gesture at a
 * time is tracked.
 */
public class TouchUtil {

	private static Boolean isDragging = false;
	private static float deltaY;
	private static float touchStartX;
	private static float touchStartY;
	// Y of the touch, local to the touch view, when the pull starts
	private static float touchStartLocalY = 0.0f;

	/**
	 * Darkens the image on press. The tint clears on release, or once the finger moves more than 5
	 * px on either axis. Returning false leaves click handling to the view.
	 */
	public static void setTouchFeedback(final ImageView imageView) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getRawY();
					touchStartX = event.getRawX();
					imageView.setColorFilter(Color.parseColor("#77000000"));
					break;
				case MotionEvent.ACTION_MOVE:
					float deltaY = event.getRawY() - touchStartY;
					float deltaX = event.getRawX() - touchStartX;
					if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
						imageView.setColorFilter(null);
					}
					AppLogger.verbose("ImageTouch", deltaX + "," + deltaY);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					imageView.setColorFilter(null);
					break;
				}
				return false;
			};
		});
	}

	public static interface OnReleaseListener {
		public void onRelease();
	}

	/**
	 * Pull-to-zoom: dragging down on touchView while it is scrolled to the top enlarges pullView.
	 * On release, pullView animates back, and listener fires if the raw drag exceeded 500 px.
	 */
	public static void setPullDownListener(final View touchView,
			final View pullView, final OnReleaseListener listener) {
		touchView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewGroup.LayoutParams lp = pullView.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getRawY();
					deltaY = 0;
					break;
				case MotionEvent.ACTION_UP:
					isDragging = false;
					animateRestore(pullView, listener);
					if (deltaY < 0) {
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// The raw screen delta goes into the static field; animateRestore reads it
					// when the finger lifts.
					deltaY = event.getRawY() - touchStartY;
					AppLogger.verbose("deltaY", deltaY + "");
					if (deltaY < 0) {
						break;
					}
					// A drag starts only while touchView is scrolled to the top. The local start Y
					// is captured once per drag.
					if (!isDragging) {
						if (touchView.getScrollY() != 0) {
							break;
						}
						touchStartLocalY = event.getY();
					}
					// Local distance is scaled by 0.6: a 100 px pull adds 60 px to the width and
					// 30 px to the height, which stays at half of screen height plus delta.
					int deltaY = (int) ((event.getY() - touchStartLocalY) * 0.6);
					if (deltaY >= 0) {
						isDragging = true;
						lp.width = DeviceUtil.SCREEN_WIDTH + deltaY;
						lp.height = (DeviceUtil.SCREEN_HEIGHT + deltaY) * 1 / 2;
						pullView.setLayoutParams(lp);
					}
					break;
				}
				// Only a pull consumes an event; the others go on to touchView's own scrolling and
				// clicks, which keep the gesture coming to this listener.
				return isDragging;
			}
		});
	}

	/**
	 * Animates over 200 ms from the current size back to full screen width and half screen height.
	 */
	private static void animateRestore(final View pullView,
			final OnReleaseListener listener) {
		final ViewGroup.LayoutParams lp = pullView.getLayoutParams();
		final float originWidth = pullView.getLayoutParams().width;
		final float originHeight = pullView.getLayoutParams().height;
		final float targetWidth = DeviceUtil.SCREEN_WIDTH;
		final float targetHeight = DeviceUtil.SCREEN_HEIGHT * 1 / 2;

		ValueAnimator animator = ObjectAnimator.ofFloat(0, 1).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animatedValue = (Float) animation.getAnimatedValue();
				lp.width = (int) (originWidth - (originWidth - targetWidth)
						* animatedValue);
				lp.height = (int) (originHeight - (originHeight - targetHeight)
						* animatedValue);
				pullView.setLayoutParams(lp);
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// deltaY holds the raw drag from the last move, so onRelease fires only after a
				// pull longer than 500 px.
				if (listener != null && deltaY > 500) {
					listener.onRelease();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

}
