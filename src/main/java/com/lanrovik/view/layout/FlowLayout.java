/*
 * Arranges children left to right in rows and starts a new row when the next child would pass the
 * width inside the padding. onMeasure measures every child and rebuilds rows, which onLayout then
 * reads, so each layout depends on the measure pass before it. Each FlowRow tracks its used width
 * and its tallest child. Rows other than the last can stretch their children to share the leftover
 * width, and each child is centred vertically in its row. Spacing and the stretch option come from
 * dp defaults or XML attributes.
 */
package com.lanrovik.view.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示多个文本之间的流式布局
 */
public class FlowLayout extends ViewGroup {

    private List<FlowRow> rows = new ArrayList<FlowRow>();
    //相邻两个view之间水平方向的间距
    private int horizontalSpacing;
    //相邻两个view之间垂直方向的间距
    private int verticalSpacing;
    //在每一行上剩余的宽度是否要均分到每个元素上
    private boolean distributeBlankSpace = true;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are set first, so readAttributes overrides only what the XML sets and uses the
        // defaults as fallbacks.
        this.initDefaults(context);
        this.readAttributes(context, attrs);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    private void initDefaults(Context context) {
        // 5 dp horizontal and 10 dp vertical; at density 2.0 these are 10 and 20 pixels.
        this.horizontalSpacing = dpToPx(context, 5);
        this.verticalSpacing = dpToPx(context, 10);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

        // getIndexCount covers only attributes actually set, so unset ones keep their defaults.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attribute = a.getIndex(i);
            this.readAttribute(attribute, a);
        }

        a.recycle();
    }

    private void readAttribute(int attribute, TypedArray array) {
        if (attribute == R.styleable.FlowLayout_horizontalSpacing) {
            this.horizontalSpacing = array.getDimensionPixelOffset(
                    attribute,
                    horizontalSpacing
            );
        } else if (attribute == R.styleable.FlowLayout_verticalSpacing) {
            this.verticalSpacing = array.getDimensionPixelOffset(
                    attribute,
                    verticalSpacing
            );
        } else if (attribute == R.styleable.FlowLayout_distributeBlankSpace) {
            this.distributeBlankSpace = array.getBoolean(
                    attribute, distributeBlankSpace
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Rows are rebuilt from scratch on every measure pass, because measure can run several
        // times before a layout.
        this.rows.clear();

        FlowRow currentRow = new FlowRow(widthSize);

        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);

            // Children are measured with the parent's own specs, so a child can be as wide as the
            // whole layout; such a child still gets a row of its own.
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // A rejected child starts a new row, and tryAddView always accepts it there because
            // that row is empty.
            if (!currentRow.tryAddView(child)) {
                this.rows.add(currentRow);

                currentRow = new FlowRow(widthSize);
                currentRow.tryAddView(child);
            }
        }

        // The last row is still open after the loop, and the contains check adds it once; with no
        // children this adds one empty row of height 0.
        if (!this.rows.contains(currentRow)) {
            this.rows.add(currentRow);
        }

        int totalHeight = 0;

        for (int i = 0, size = this.rows.size(); i < size; i++) {
            FlowRow row = this.rows.get(i);
            totalHeight += row.maxHeight;

            // Spacing goes only between rows: three rows of heights 40, 30 and 50 with spacing 20
            // give 40+20+30+20+50 = 160.
            if (i != size - 1) {
                totalHeight += this.verticalSpacing;
            }
        }

        // In any mode other than EXACTLY, the height is the total row height plus the top and
        // bottom padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = this.getPaddingTop() + totalHeight + this.getPaddingBottom();
        }

        this.setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = this.rows.size();

        int top = this.getPaddingTop();

        for (int i = 0; i < size; i++) {
            FlowRow row = this.rows.get(i);

            // The last row keeps its natural widths, so a short final line is not stretched across
            // the layout.
            if (this.distributeBlankSpace && i != size - 1) {
                row.layoutViews(true, top);
            } else {
                row.layoutViews(false, top);
            }

            top += row.maxHeight + this.verticalSpacing;
        }
    }

    private class FlowRow {
        private int maxHeight;
        private int usedWidth;
        private int maxWidth;

        private List<View> views = new ArrayList<View>();

        public boolean tryAddView(View view) {
            // An oversized view is still accepted into an empty row, so every view gets placed.
            // wouldOverflow must run first, because it sets candidateWidth, which the next lines
            // store as usedWidth.
            if (this.wouldOverflow(view.getMeasuredWidth()) && this.views.size() > 0) {
                return false;
            }

            this.views.add(view);
            this.usedWidth = this.candidateWidth;
            final int viewHeight = view.getMeasuredHeight();
            this.maxHeight = this.maxHeight >= viewHeight ? this.maxHeight : viewHeight;
            return true;
        }

        public FlowRow(int maxWidth) {
            // This is the width available to views once the layout's left and right padding is
            // removed.
            this.maxWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        }

        /**
         * Holds the result of the latest wouldOverflow call and is valid only right after that
         * call.
         */
        private int candidateWidth;

        private boolean wouldOverflow(int elementWidth) {
            if (this.views.size() == 0) {
                this.candidateWidth = this.usedWidth + elementWidth;
            } else {
                // Example: maxWidth 300, usedWidth 200, spacing 10 and an element of 95 give 305,
                // which overflows; an element of 90 gives 300, which fits.
                this.candidateWidth = this.usedWidth + horizontalSpacing
                        + elementWidth;
            }

            return this.candidateWidth > this.maxWidth;
        }

        public void layoutViews(boolean distributeBlankSpace, int top) {
            if (this.views.size() == 0) {
                return;
            }

            int left = getPaddingLeft();

            int elementCount = this.views.size();

            // Integer division can leave up to elementCount-1 pixels unused: 27 leftover pixels
            // over 4 views give 6 each. For a lone view wider than the row the result is negative,
            // and adding it below trims that view to exactly the row width.
            int eachBlankWidth = (this.maxWidth - this.usedWidth)
                    / elementCount;

            for (int i = 0; i < elementCount; i++) {
                View view = this.views.get(i);

                int viewWidth = view.getMeasuredWidth();
                int viewHeight = view.getMeasuredHeight();

                if (distributeBlankSpace) {
                    viewWidth = viewWidth + eachBlankWidth;
                    // The stretched width is stored in the LayoutParams, so later measure passes
                    // measure the child at this fixed width.
                    view.getLayoutParams().width = viewWidth;

                    // Re-measuring at the exact new size lets the child fit its content to the
                    // wider box; this is skipped when there is nothing to add.
                    if (eachBlankWidth > 0) {
                        view.measure(
                                MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
                        );
                    }
                }

                int blankHeight = this.maxHeight - viewHeight;

                // Rounds half up: a 50 px row and a 35 px view give 15/2 = 7.5, so the view starts
                // 8 px down.
                int elementTop = (int) (blankHeight / 2D + 0.5);

                view.layout(
                        left,
                        top + elementTop,
                        left + viewWidth,
                        top + elementTop + viewHeight
                );

                left += viewWidth + horizontalSpacing;
            }
        }
    }

    public void setIsDistributeBlankSpace(boolean isDistributed) {
        this.distributeBlankSpace = isDistributed;
    }

    /**
     * The cast truncates the float from applyDimension: 5 dp at density 1.5 is 7.5, which becomes
     * 7.
     */
    public static int dpToPx(Context context, float size) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, metrics);
    }

    /**
     * Same result as dpToPx, as is dip2px.
     */
    public static int dp2px(Context context, float size) {
        return dpToPx(context, size);
    }

    public static int dip2px(Context context, float size) {
        return dpToPx(context, size);
    }
}
