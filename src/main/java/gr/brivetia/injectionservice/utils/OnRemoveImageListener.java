/*
 * Image-removal callback that receives a position and does nothing by default.
 */
package gr.brivetia.injectionservice.utils;

public interface OnRemoveImageListener {
    default void onRemoveImageClicked(int position) {}
}
