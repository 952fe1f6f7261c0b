/*
 * Drives the push service, the news list adapter and the news details screen under Robolectric,
 * against the backend that AppTestBase supplies. Push tests put settings into Utils, start
 * MyFirebaseMessagingService with a messaging intent, drain the main looper and read the latest
 * toast. Token tests compare the device token from FirebaseMessaging with the pushToken the
 * backend returns on login. The news test binds one Tab2Item in a bare host activity, checks the
 * row, then follows the started intent and builds the details screen from it.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import gr.brivetia.injectionservice.activities.LoginActivity;
import gr.brivetia.injectionservice.activities.PrimaryActivity;
import gr.brivetia.injectionservice.activities.Tab2ItemDetailsActivity;
import gr.brivetia.injectionservice.adapters.BtmNav2RecyAdapter;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.models.Tab2Item;
import gr.brivetia.injectionservice.utils.Configuration;
import gr.brivetia.injectionservice.utils.MyFirebaseMessagingService;
import gr.brivetia.injectionservice.utils.Utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Push messages and tokens, the news item row and its details screen. */
public class PushAndNewsTest extends AppTestBase {

    /**
     * The toast shows the settings text, not the message body "Service done": English when
     * textNotification is set, otherwise the Greek textNotificationEl.
     */
    @Test
    public void messageToastsSettingsNotificationTextGreekWhenNoEnglish() {
        assertEquals("Car ready", toastFor("{'textNotification':'Car ready','textNotificationEl':'Έτοιμο'}"));
        assertEquals("Έτοιμο", toastFor("{'textNotificationEl':'Έτοιμο'}"));
    }

    /** A data-only message, with no notification part, gets the toast too. */
    @Test
    public void dataOnlyMessageToastsSettingsText() {
        Utils.setSettings(new Gson().fromJson("{'textNotification':'Car ready'}", Settings.class));
        // The intent carries only a "vehicle" extra and no gcm.notification keys, so only data
        // reaches the service.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("vehicle", "v1")).create().startCommand(0, 1);
        // Idling the main looper runs the posted toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Car ready", ShadowToast.getTextOfLatestToast());
    }

    /**
     * First the new token alone must reach the backend user; then opening PrimaryActivity must
     * replace it with the device's current token.
     */
    @Test
    public void newTokenAndStartWithUserStoreTokenOnBackendUser() throws Exception {
        login();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("new-token");
        waitFor(() -> "new-token".equals(backendPushToken()));
        Robolectric.buildActivity(PrimaryActivity.class).setup();
        waitFor(() -> deviceToken().equals(backendPushToken()));
    }

    @Test
    public void loginSendsDeviceToken() throws Exception {
        // Filling the form and tapping login must be enough for the backend user to carry this
        // device's token; these are the same credentials backendPushToken logs in with.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginEmailEt)).setText("maria@example.com");
        ((EditText) activity.findViewById(R.id.loginPasswordEt)).setText("secret12");
        activity.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> deviceToken().equals(backendPushToken()));
    }

    @Test
    public void newsRowShowsItemWithDateAndTapOpensDetails() {
        // The row is expected to show this date as day/month/year, so "Mon Mar 01 2021 ..."
        // becomes "01/03/2021".
        Tab2Item item = new Gson().fromJson("{'title':'Winter check','titleEl':'Χειμώνας','content':'Free tyre check',"
                + "'contentEl':'Δωρεάν','dateCreated':'Mon Mar 01 2021 10:00:00 GMT+0200'}", Tab2Item.class);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new BtmNav2RecyAdapter(Collections.singletonList(item), host));
        // Setting the list as content and then idling the looper lays it out, so child 0 exists.
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("Winter check", text(row, R.id.btmNav2RecyTitleTv));
        assertEquals("Free tyre check", text(row, R.id.btmNav2RecyContentTv));
        assertEquals("01/03/2021", text(row, R.id.brmNav2RecyDateTv));
        assertNotNull(((ImageView) row.findViewById(R.id.btmNav2RecyIv)).getDrawable());
        // The tap must start Tab2ItemDetailsActivity; its intent then builds that screen, where
        // the same title, content and image are checked.
        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Tab2ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        View details = Robolectric.buildActivity(Tab2ItemDetailsActivity.class, next).setup().get().getWindow().getDecorView();
        assertEquals("Winter check", text(details, R.id.tab2DetailsToolbarTv));
        assertEquals("Winter check", text(details, R.id.tab2ItemDetailsTitleTv));
        assertEquals("Free tyre check", text(details, R.id.tab2ItemDetailsContentTv));
        assertNotNull(((ImageView) details.findViewById(R.id.tab2ItemDetailsIv)).getDrawable());
    }

    private static String toastFor(String settings) {
        Utils.setSettings(new Gson().fromJson(settings, Settings.class));
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.body", "Service done")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The one-slot array lets the success listener hand its value out of the lambda; if the
     * listener has not run by the time the method returns, the result is null.
     */
    private static String deviceToken() {
        String[] token = new String[1];
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(t -> token[0] = t);
        return token[0];
    }

    /** The push token that the backend keeps on the customer, as its login answer shows it. */
    private static String backendPushToken() {
        // Logs in afresh with the test credentials over a plain OkHttp call and reads pushToken
        // from the JSON answer; an absent field gives null.
        Request login = new Request.Builder().url(Configuration.getDbUrl() + "users/login").post(RequestBody.create(
                MediaType.parse("application/json"), "{\"email\":\"maria@example.com\",\"password\":\"secret12\"}")).build();
        try (Response answer = new OkHttpClient().newCall(login).execute()) {
            JsonElement token = JsonParser.parseString(answer.body().string()).getAsJsonObject().get("pushToken");
            return token == null ? null : token.getAsString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
