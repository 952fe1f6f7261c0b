package gr.brivetia.injectionservice.utils;

import android.content.Context;
import android.util.Patterns;

import com.google.firebase.messaging.FirebaseMessaging;

import gr.brivetia.injectionservice.managers.UserManager;
import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.models.AppItemRecyEntry;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.models.Tab2Item;

import java.util.regex.Pattern;

/**
 * App-wide state: the current settings, the language, and the items handed from a list to its
 * details screen.
 */
public class Utils {
    public static final Pattern pattern = Patterns.EMAIL_ADDRESS;
    private static Settings settings = new Settings();
    private static AppItem selectedAppItem;
    private static AppItemRecyEntry selectedAppItemRecyEntry;
    private static Tab2Item selectedTab2item;
    private static boolean isGr;
    private static boolean loginStatusChanged;

    public static Settings getSettings() { return settings; }
    public static void setSettings(Settings settings) { Utils.settings = settings; }
    public static AppItem getSelectedAppItem() { return selectedAppItem; }
    public static void setSelectedAppItem(AppItem appItem) { selectedAppItem = appItem; }
    public static AppItemRecyEntry getSelectedAppItemRecyEntry() { return selectedAppItemRecyEntry; }
    public static void setSelectedAppItemRecyEntry(AppItemRecyEntry entry) { selectedAppItemRecyEntry = entry; }
    public static Tab2Item getSelectedTab2item() { return selectedTab2item; }
    public static void setSelectedTab2item(Tab2Item item) { selectedTab2item = item; }
    public static boolean isGr() { return isGr; }
    public static void setLoginStatusChanged(boolean changed) { loginStatusChanged = changed; }

    /**
     * Greek texts are shown when the device's language is Greek.
     */
    public void identifyLanguage(Context context) {
        isGr = context.getResources().getConfiguration().getLocales().get(0).getLanguage().equals("el");
    }

    /**
     * Asks Firebase for this device's push token and sends it for the stored user.
     */
    public void setupPushToken() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> new UserManager().registerPushToken(token));
    }
}
