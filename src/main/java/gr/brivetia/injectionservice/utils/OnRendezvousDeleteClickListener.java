/*
 * Rendezvous-delete callback that receives a position and does nothing by default.
 */
package gr.brivetia.injectionservice.utils;

public interface OnRendezvousDeleteClickListener {
    default void onRendezvousDeleteClicked(int position) {}
}
