/*
 * Callback contract: onComplete receives a result object and an integer status.
 */
package gr.brivetia.injectionservice.utils;

public interface ManagerCompleteListener {
    void onComplete(Object dataSnapshot, int responseStatus);
}
