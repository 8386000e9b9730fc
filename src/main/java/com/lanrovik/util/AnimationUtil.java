package com.lanrovik.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * flipIn and flipBack mirror each other over 500 ms, and fillAfter keeps the end angle. The pivot
 * comes from the current size, so an unlaid-out view (size 0) turns around its top-left corner.
 * The other animations take 300 ms: bars and panels that slide in and out at the bottom, sections
 * that fold open and shut, a fade-in, and a small bounce after two shelf slots swap.
 */
public class AnimationUtil {

	/** rotate from 0 to 180 degrees around the view's center */
	public static void flipIn(View view) {
		float centerX = view.getWidth() / 2.0f;
		float centerY = view.getHeight() / 2.0f;
		RotateAnimation rotationAnimation = new RotateAnimation(0, 180,
				centerX, centerY);
		rotationAnimation.setDuration(500);
		rotationAnimation.setFillAfter(true);
		view.startAnimation(rotationAnimation);
	}

	/** rotate from 180 back to 0 degrees around the view's center */
	public static void flipBack(View view) {
		float centerX = view.getWidth() / 2.0f;
		float centerY = view.getHeight() / 2.0f;
		RotateAnimation rotationAnimation = new RotateAnimation(180, 0,
				centerX, centerY);
		rotationAnimation.setDuration(500);
		rotationAnimation.setFillAfter(true);
		view.startAnimation(rotationAnimation);
	}

	private static final long DURATION = 300;

	/** Slides a bar or panel up into place; the caller has already made it visible. */
	public static void animateIn(View view) {
		view.startAnimation(slide(1, 0));
	}

	/** Slides the view down out of sight; the listener decides what follows. */
	public static void animateOut(View view, Animation.AnimationListener listener) {
		Animation animation = slide(0, 1);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	/** Slides the view down out of sight and leaves it GONE; with immediately it goes at once. */
	public static void animateOut(final View view, Context context, boolean immediately) {
		if (immediately) {
			view.setVisibility(View.GONE);
			return;
		}
		animateOut(view, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/** Grows the view from its present height to its full height. */
	public static void expand(View view) {
		int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
		view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.setVisibility(View.VISIBLE);
		changeHeight(view, view.getHeight(), view.getMeasuredHeight(), null);
	}

	/** Shrinks the view to nothing and then hides it (GONE). */
	public static void collapse(final View view) {
		collapse(view, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/** Shrinks the view to nothing; at the end it gets its own height back and the listener is told. */
	public static void collapse(View view, Animation.AnimationListener listener) {
		changeHeight(view, view.getHeight(), 0, listener);
	}

	public static void fadeIn(View view) {
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}

	public static void playAnimation(View view) {
		Animation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}

	private static Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(DURATION);
		return animation;
	}

	private static void changeHeight(final View view, final int from, final int to,
			final Animation.AnimationListener listener) {
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				view.getLayoutParams().height = (int) (from + (to - from) * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) listener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.requestLayout();
				if (listener != null) listener.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) listener.onAnimationRepeat(animation);
			}
		});
		view.startAnimation(animation);
	}
}
