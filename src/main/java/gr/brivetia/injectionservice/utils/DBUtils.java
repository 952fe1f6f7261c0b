package gr.brivetia.injectionservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.models.User;

/**
 * Keeps the logged-in user and the last fetched settings on the device, as JSON in shared
 * preferences. The application context is handed over once by App.
 */
public class DBUtils {
    private static Context context;
    private final SharedPreferences prefs = context.getSharedPreferences("injectionservice", Context.MODE_PRIVATE);
    private final Gson gson = new Gson();

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /**
     * Null when no user is stored.
     */
    public User getUser() {
        return gson.fromJson(prefs.getString("user", null), User.class);
    }

    public void saveUser(User user) {
        prefs.edit().putString("user", gson.toJson(user)).apply();
    }

    /**
     * Null when no settings were ever stored.
     */
    public Settings getSettings() {
        return gson.fromJson(prefs.getString("settings", null), Settings.class);
    }

    public void saveSettings(Settings settings) {
        prefs.edit().putString("settings", gson.toJson(settings)).apply();
    }

    /**
     * Forgets the user only; the settings stay.
     */
    public void dbLogout() {
        prefs.edit().remove("user").apply();
    }
}
