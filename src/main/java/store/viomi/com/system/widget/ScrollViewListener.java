/*
 * Gets the new and old scroll x and y of each change.
 */
package store.viomi.com.system.widget;

/**
 * Told of every scroll of a MyScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(int x, int y, int oldx, int oldy);
}
