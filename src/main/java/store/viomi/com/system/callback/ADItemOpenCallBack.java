/*
 * Declares a single callback that receives an integer position.
 */
package store.viomi.com.system.callback;

public interface ADItemOpenCallBack {
    void openClickCallBack(int position);
}
