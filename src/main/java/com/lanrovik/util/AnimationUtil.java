package com.lanrovik.util;

import android.view.View;
import android.view.animation.RotateAnimation;

/**
 * flipIn and flipBack mirror each other over 500 ms, and fillAfter keeps the end angle. The pivot
 * comes from the current size, so an unlaid-out view (size 0) turns around its top-left corner.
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
}
