/*
 * Gallery-choice click callback whose default body does nothing, so overriding is optional.
 */
package gr.brivetia.injectionservice.utils;

public interface OnChooseFromGalleryClickListener {
    default void onChooseFromGalleryClick() {}
}
