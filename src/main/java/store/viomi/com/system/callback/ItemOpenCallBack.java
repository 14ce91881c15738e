/*
 * Declares a single callback that receives an integer position when an item is opened.
 */
package store.viomi.com.system.callback;

public interface ItemOpenCallBack {
    void openClickCallBack(int position);
}
