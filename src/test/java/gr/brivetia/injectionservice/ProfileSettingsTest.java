/*
 * Checks MoreTemplateActivity's profile, settings, terms and privacy types. open() builds the
 * activity from an intent with the type extra and returns its controller, so tests can pause and
 * resume it. settings() loads the settings object from the shared data file and overrides chosen
 * text keys. The push switch is checked against the user kept by DBUtils and the user the backend
 * returns on a fresh login.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gr.brivetia.injectionservice.activities.LoginActivity;
import gr.brivetia.injectionservice.activities.MoreTemplateActivity;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Profile, the push setting, terms and privacy. */
public class ProfileSettingsTest extends AppTestBase {

    /**
     * The controller, not the activity, is returned so lifecycle steps such as pause and resume
     * can be driven.
     */
    private static ActivityController<MoreTemplateActivity> open(String type) {
        return Robolectric.buildActivity(MoreTemplateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MoreTemplateActivity.class).putExtra("type", type)).setup();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Uses the data file's settings with the given key/value texts changed. */
    private static void settings(String... kv) throws Exception {
        // The path is relative to the working directory; kv holds key and value pairs, so
        // settings("textTos", "<b>Terms</b>") replaces one property, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("settings");
        for (int i = 0; i < kv.length; i += 2) {
            s.addProperty(kv[i], kv[i + 1]);
        }
        Utils.setSettings(new Gson().fromJson(s, Settings.class));
    }

    @Test
    public void profileShowsStoredUser() throws Exception {
        // The stored user's fields fill the profile and the login prompt is gone.
        login();
        MoreTemplateActivity a = open("profile").get();
        assertEquals("Maria", text(a.findViewById(R.id.profileFirstNameTv)));
        assertEquals("Papadopoulou", text(a.findViewById(R.id.profileLastNameTv)));
        assertEquals("6912345678", text(a.findViewById(R.id.profilePhoneTv)));
        assertEquals("maria@example.com", text(a.findViewById(R.id.profileEmailTv)));
        assertEquals(View.GONE, a.findViewById(R.id.profileLoginTv).getVisibility());
    }

    /** The prompt opens login, and the profile shows once a user is stored and the screen resumes. */
    @Test
    public void loggedOutProfilePromptsLogin() throws Exception {
        // With no stored user, the profile content is hidden behind the login prompt.
        ActivityController<MoreTemplateActivity> c = open("profile");
        MoreTemplateActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.profileScrollView).getVisibility());
        a.findViewById(R.id.profileLoginTv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        // After a user is stored, pausing and resuming the same instance makes it show the
        // profile.
        c.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.profileScrollView).getVisibility());
        assertEquals("Maria", text(a.findViewById(R.id.profileFirstNameTv)));
    }

    @Test
    public void pushToggleIsSavedOnBackend() throws Exception {
        // With no stored user, the switch is disabled.
        assertFalse(open("settings").get().findViewById(R.id.settingsNotificationsPushSwitch).isEnabled());
        login();
        Switch s = open("settings").get().findViewById(R.id.settingsNotificationsPushSwitch);
        assertTrue(s.isChecked());
        // The switch stays disabled while the request runs, so waiting until it is enabled again
        // marks the answer.
        s.performClick();
        waitFor(s::isEnabled);
        assertFalse(s.isChecked());
        // The change is kept both in the stored user and on the backend, as a fresh login shows.
        assertFalse(new DBUtils().getUser().isSettingsPushEnabled());
        assertFalse(login().isSettingsPushEnabled());
    }

    @Test
    public void failedToggleRevertsAndShowsError() throws Exception {
        // A stored user with an unknown token makes the backend refuse the change.
        new DBUtils().saveUser(new Gson().fromJson("{\"token\":\"wrong\",\"settingsPushEnabled\":true}", User.class));
        MoreTemplateActivity a = open("settings").get();
        Switch s = a.findViewById(R.id.settingsNotificationsPushSwitch);
        s.performClick();
        waitFor(s::isEnabled);
        // The switch returns to checked, an error dialog shows the connection text, and the stored
        // user keeps push on.
        assertTrue(s.isChecked());
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, d.getAlertType());
        assertEquals(a.getString(R.string.connection_error), d.getContentText());
        assertTrue(new DBUtils().getUser().isSettingsPushEnabled());
    }

    @Test
    public void termsAsHtmlAndPrivacyAsPlainText() throws Exception {
        // Terms are shown as HTML, so the tags vanish, while privacy text keeps them.
        settings("textTos", "<b>Terms</b>", "textPp", "<b>Privacy</b>");
        assertEquals("Terms", text(open("tos").get().findViewById(R.id.tosTv)));
        assertEquals("<b>Privacy</b>", text(open("pp").get().findViewById(R.id.ppTv)));
    }

    /** Greek text where the English one is empty, or where the device is Greek. */
    @Test
    public void greekTermsAndPrivacyByLanguageRule() throws Exception {
        // An empty English terms text makes the Greek one show even before the locale changes;
        // privacy switches to Greek only after the qualifiers are set to "el" and the language is
        // identified again.
        settings("textTos", "", "textTosEl", "<b>Όροι</b>", "textPpEl", "Απόρρητο");
        assertEquals("Όροι", text(open("tos").get().findViewById(R.id.tosTv)));
        RuntimeEnvironment.setQualifiers("el");
        new Utils().identifyLanguage(RuntimeEnvironment.getApplication());
        assertEquals("Απόρρητο", text(open("pp").get().findViewById(R.id.ppTv)));
    }
}
