/*
 * Take-picture click callback whose default body does nothing, so overriding is optional.
 */
package gr.brivetia.injectionservice.utils;

public interface OnTakePictureClickListener {
    default void onTakePictureClick() {}
}
