/*
 * Robolectric tests that walk the vehicle screens as a customer would. Each test builds
 * MoreTemplateActivity with type "myVehicle", waits for a row, taps it, and then builds whatever
 * activity the tap asked for from the shadow's next started Intent, because Robolectric records
 * activity starts instead of running them. openVehicle, next, row and text are package-visible
 * helpers for that chain, and openEntry goes one step further to an entry's details.
 * noVehiclesShowErrorText stops and replaces the backend field, so it depends on keeping the port
 * and on logging in again.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import gr.brivetia.injectionservice.activities.AddAppItemRecyEntryActivity;
import gr.brivetia.injectionservice.activities.AppItemDetailsActivity;
import gr.brivetia.injectionservice.activities.AppItemRecyEntryDetailsActivity;
import gr.brivetia.injectionservice.activities.AppItemStatsActivity;
import gr.brivetia.injectionservice.activities.MoreTemplateActivity;
import gr.brivetia.injectionservice.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The customer's vehicles, a vehicle's details and an entry's details. */
public class VehiclesTest extends AppTestBase {

    @Test
    public void myVehiclesListsTheCustomersVehiclesAndOpensOne() throws Exception {
        login();
        MoreTemplateActivity more = myVehicles();
        RecyclerView recy = more.findViewById(R.id.btmNav1Recy);
        View row = row(recy, 0);
        assertEquals(2, recy.getAdapter().getItemCount());
        assertEquals("Family car", text(row.findViewById(R.id.btmNav1RecyItemTv)));
        assertEquals("Toyota Corolla", text(row.findViewById(R.id.btmNav1RecyTitleTv)));
        assertEquals("84500km", text(row.findViewById(R.id.btmNav1RecyDateTv)));
        row.performClick();
        assertEquals(AppItemDetailsActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // The tap also stores the first row's item as the selected one, which has id v1.
        assertEquals("v1", Utils.getSelectedAppItem().getId());
    }

    /** A refused call (logged out), no answer at all and an empty list each show btmNav1ErrorTv. */
    @Test
    public void noVehiclesShowErrorText() throws Exception {
        // First case, before login(): the refused call of a logged-out customer.
        assertErrorShown();
        login();
        // The port is kept so the new server can take the same one after stop(); until then calls
        // get no answer, which is the second case.
        int port = backend.port();
        backend.stop();
        assertErrorShown();
        Path data = Files.createTempFile("data", ".json");
        // Moves every record owned by u1 to u2, which leaves the customer's list empty. The match
        // is on the exact text "userId":"u1" with no spaces, so the data file must be written in
        // that compact form or nothing is replaced.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8)
                .replace("\"userId\":\"u1\"", "\"userId\":\"u2\"").getBytes(StandardCharsets.UTF_8));
        backend = BackendServer.start(port, data.toString());
        // The new server instance starts with an empty token map, so the earlier login's token
        // means nothing to it and login() must run again.
        login();
        assertErrorShown();
    }

    /** The entries are listed newest first by their dd/MM/yyyy date. */
    @Test
    public void vehicleDetailsShowTextsAndEntriesNewestFirstAndOpenTheirScreens() throws Exception {
        AppItemDetailsActivity details = openVehicle().get();
        assertEquals("Family car", text(details.findViewById(R.id.appItemDetailsToolbarTv)));
        assertEquals("NHB-1234", text(details.findViewById(R.id.floaterText1Content)));
        assertEquals("10/09/2025", text(details.findViewById(R.id.floaterText3Content)));
        RecyclerView recy = details.findViewById(R.id.appItemDetailsRecy);
        // In dd/MM/yyyy, 03/09/2024 is later than 12/01/2024, so with newest first it is row 0.
        assertEquals("03/09/2024", text(row(recy, 0).findViewById(R.id.appItemDetailsRecyText1ContentTv)));
        assertEquals("Yearly service", text(row(recy, 0).findViewById(R.id.appItemDetailsRecyTextTitleTv)));
        assertEquals("12/01/2024", text(row(recy, 1).findViewById(R.id.appItemDetailsRecyText1ContentTv)));
        details.findViewById(R.id.floaterCalendarBtnView).performClick();
        // getNextStartedActivity removes the Intent it returns, so the calls after each click
        // below see only the start that click made.
        Intent calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // 1757484000000 ms is 10/09/2025 06:00 UTC, the same day that floaterText3Content shows.
        assertEquals(1757484000000L, calendar.getLongExtra("beginTime", 0));
        assertEquals("Service", calendar.getStringExtra("title"));
        details.findViewById(R.id.appItemDetailsStatsIv).performClick();
        assertEquals(AppItemStatsActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.appItemAddRecyEntryBtn).performClick();
        assertEquals(AddAppItemRecyEntryActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entryDetailsShowTextsExtraDetailsAndSlideshow() throws Exception {
        // Index 1 is the older entry, 12/01/2024, once the list is sorted newest first.
        AppItemRecyEntryDetailsActivity entry = openEntry(1);
        assertEquals("12/01/2024", text(entry.findViewById(R.id.appItemRecyEntryDetailsText1ContentTv)));
        assertEquals("Injector cleaning", text(entry.findViewById(R.id.appItemRecyEntryDetailsText2ContentTv)));
        assertEquals("80 euros", text(entry.findViewById(R.id.appItemRecyEntryDetailsText3ContentTv)));
        assertEquals("Fuel filter", text(row(entry.findViewById(R.id.appItemRecyEntryDetailsInnerRecy), 1).findViewById(R.id.innerRecyTv)));
        View slideshow = entry.findViewById(R.id.appItemRecyEntryDetailsSlideshow);
        assertEquals(View.VISIBLE, slideshow.getVisibility());
        // The slideshow is visible at once but its image view shows up later, so the test waits
        // for it instead of asserting it.
        waitFor(() -> slideshow.findViewById(R.id.slideShowIv) != null);
    }

    @Test
    public void entryWithoutImagesHidesSlideshow() throws Exception {
        // Entry 0 is the 03/09/2024 entry, the one without images.
        assertEquals(View.GONE, openEntry(0).findViewById(R.id.appItemRecyEntryDetailsSlideshow).getVisibility());
    }

    /**
     * Builds a new list screen on every call, so each case in noVehiclesShowErrorText gets its own
     * load from the backend in its current state.
     */
    private static void assertErrorShown() throws Exception {
        TextView error = myVehicles().findViewById(R.id.btmNav1ErrorTv);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    /**
     * Goes through openVehicle, so every call logs in again and opens the first vehicle before
     * tapping the entry at index.
     */
    private static AppItemRecyEntryDetailsActivity openEntry(int index) throws Exception {
        AppItemDetailsActivity details = openVehicle().get();
        row(details.findViewById(R.id.appItemDetailsRecy), index).performClick();
        return next(details, AppItemRecyEntryDetailsActivity.class);
    }

    private static MoreTemplateActivity myVehicles() {
        // setup() takes the activity through create, start and resume; the "myVehicle" type extra
        // selects the vehicles list.
        return Robolectric.buildActivity(MoreTemplateActivity.class, new Intent().putExtra("type", "myVehicle")).setup().get();
    }

    /** Logs in and taps the first vehicle of the list, as the customer does. */
    static ActivityController<AppItemDetailsActivity> openVehicle() throws Exception {
        login();
        MoreTemplateActivity more = myVehicles();
        row(more.findViewById(R.id.btmNav1Recy), 0).performClick();
        // Robolectric only records the Intent the tap started, so the details screen is built from
        // it here, and the controller is returned so callers can do more than get().
        return Robolectric.buildActivity(AppItemDetailsActivity.class, shadowOf(more).getNextStartedActivity()).setup();
    }

    /**
     * Same step as in openVehicle for any screen: the next Intent that from started is consumed
     * and used to build and set up an activity of type.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static View row(RecyclerView recy, int index) throws Exception {
        // findViewHolderForAdapterPosition returns null until the row is bound and laid out, so
        // the wait has to come before the second call.
        waitFor(() -> recy.findViewHolderForAdapterPosition(index) != null);
        return recy.findViewHolderForAdapterPosition(index).itemView;
    }

    static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView; the text is turned into a
        // String so assertEquals compares its characters.
        return ((TextView) view).getText().toString();
    }
}
