package com.lanrovik.view.layout;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Press feedback for a view: {@code on(view).rippleColor(color).create()} lays a light wash of the
 * ripple colour over the view's own background while it is pressed. The view stays where it is in
 * its layout.
 */
public class MaterialRippleLayout {

    /** Share of the ripple colour's opacity shown over the pressed view. */
    private static final float RIPPLE_ALPHA = 0.2f;

    private MaterialRippleLayout() {
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    public static class RippleBuilder {
        private final View view;
        private int rippleColor;

        RippleBuilder(View view) {
            this.view = view;
        }

        public RippleBuilder rippleColor(int color) {
            this.rippleColor = color;
            return this;
        }

        public void create() {
            int alpha = (int) (((rippleColor >>> 24) & 0xFF) * RIPPLE_ALPHA);
            StateListDrawable wash = new StateListDrawable();
            wash.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable((alpha << 24) | (rippleColor & 0xFFFFFF)));
            Drawable background = view.getBackground();
            view.setBackground(background == null ? wash
                    : new LayerDrawable(new Drawable[]{background, wash}));
        }
    }
}
