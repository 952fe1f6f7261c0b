/*
 * Runs MainActivity, the splash screen, against the test backend. Once it finishes, it must have
 * started PrimaryActivity and left the fetched settings both in DBUtils storage and in Utils. The
 * second test stops the backend first, waits for the error dialog, restarts the backend on the
 * same port and dismisses the dialog, which must trigger a fresh fetch.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.activities.MainActivity;
import gr.brivetia.injectionservice.activities.PrimaryActivity;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The splash screen fetches the settings, fades the logo and opens the main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void splashStoresFetchedSettingsAndOpensPrimaryActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);
        assertEquals(PrimaryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The stored copy and the in-memory copy must agree, checked on textTos.
        assertNotNull(new DBUtils().getSettings());
        assertEquals(new DBUtils().getSettings().getTextTos(), Utils.getSettings().getTextTos());
    }

    @Test
    public void failedFirstFetchShowsRetryDialogThatFetchesAgain() throws Exception {
        int port = backend.port();
        backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // Reusing the port keeps the app's configured URL pointing at the restarted server.
        backend = BackendServer.start(port);
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrimaryActivity.class.getName(), next.getComponent().getClassName());
    }
}
