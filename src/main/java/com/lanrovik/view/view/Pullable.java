package com.lanrovik.view.view;

/**
 * A view that tells a pull-to-refresh container whether it is scrolled to its top or bottom edge.
 */
public interface Pullable {

    /** True when the content is at its top, so a pull down may start. */
    boolean canPullDown();

    /** True when the content is at its bottom, so a pull up may start. */
    boolean canPullUp();
}
