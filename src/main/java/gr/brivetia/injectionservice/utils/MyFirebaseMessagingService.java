/*
 * Handles incoming push messages and token refreshes. Each received message logs its notification
 * body when there is one and posts a short toast to the main thread. The toast text is chosen from
 * the notification settings by Utils.isGr(). A new token is passed to UserManager for
 * registration.
 */
package gr.brivetia.injectionservice.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import gr.brivetia.injectionservice.managers.UserManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        // A data-only message has no notification part
        if (remoteMessage.getNotification() != null)
            Log.e("notification", "Notification Message Body: " + remoteMessage.getNotification().getBody());

        // Message callbacks arrive off the main thread, and a Toast needs a Looper thread. Posting
        // to the main looper shows it on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = () -> {

            // The settings are read when the runnable runs on the main thread, not when the
            // message arrives.
            if (!Utils.isGr()) {
                Toast.makeText(getApplicationContext(), !Utils.getSettings().getTextNotification().isEmpty() ? Utils.getSettings().getTextNotification(): Utils.getSettings().getTextNotificationEl(),
                        Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(getApplicationContext(), !Utils.getSettings().getTextNotification().isEmpty() ? Utils.getSettings().getTextNotificationEl(): Utils.getSettings().getTextNotificationEl(),
                        Toast.LENGTH_SHORT).show();


        };
        mainHandler.post(myRunnable);


    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // register the new push token
        UserManager um = new UserManager();
        // A fresh UserManager is built per token change; the token string is passed unchanged.
        um.registerPushToken(s);

    }
}
