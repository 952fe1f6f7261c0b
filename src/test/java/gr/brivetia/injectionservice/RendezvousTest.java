/*
 * Checks the booking list, deleting bookings, and the new-booking form with its calendar picker,
 * against the backend of AppTestBase. Bookings are created directly through a Retrofit
 * ApiInterface from api(). MyRendezvousActivity is then opened and its rows are read and tapped,
 * and the backend is queried again to confirm what is left. The picker test works out, day by day,
 * which dates should be enabled (weekdays, not past, not among the stub data's holidays) and
 * compares each with the dialog's day cell.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonParser;

import gr.brivetia.injectionservice.activities.MyRendezvousActivity;
import gr.brivetia.injectionservice.activities.NewRendezvousActivity;
import gr.brivetia.injectionservice.models.Service;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.ApiInterface;
import gr.brivetia.injectionservice.utils.Configuration;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The customer's bookings, their deletion, and a new booking through the calendar. */
public class RendezvousTest extends AppTestBase {

    /**
     * A fresh Retrofit client on the app's configured backend URL, used to set up and check data
     * outside the screens.
     */
    private static ApiInterface api() {
        return new Retrofit.Builder().baseUrl(Configuration.getDbUrl()).addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class);
    }

    /**
     * Creates one booking for the user, dated 10/10/2030, with the given comments, and returns the
     * backend's answer; refusedDeleteKeepsRow uses its id to delete it directly.
     */
    private static Service book(User user, String comments) throws Exception {
        return api().addServiceItem(user.getToken(), new Service("", user.getId(), "", "", "", comments, "10/10/2030", "", ""))
                .execute().body();
    }

    private static RecyclerView openList() throws Exception {
        RecyclerView list = Robolectric.buildActivity(MyRendezvousActivity.class).setup().get().findViewById(R.id.recyclerViewMyRend);
        // The adapter is set only once the bookings arrive, so waiting for it waits for the fetch;
        // idling afterwards lays the rows out.
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when that position has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String comments(View row) {
        return ((TextView) row.findViewById(R.id.myRendezvousCommentsTv)).getText().toString();
    }

    /** The view in the dialog whose whole text is the given one. */
    private static TextView cell(Dialog dialog, String text) {
        // findViewsWithText matches any text that contains the given one, ignoring case, so "1"
        // also finds "10" or "21"; the loop keeps only an exact match.
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return (TextView) v;
        throw new AssertionError("no day " + text);
    }

    /** Asserts that exactly the month's working days from today on can be picked; returns the last one. */
    private static Calendar checkMonth(Dialog picker, Calendar month) throws Exception {
        // The holidays array is kept as raw JSON text, so a date counts as a holiday when its
        // quoted "dd-MM" form, such as "25-12", occurs in it.
        String holidays = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json"))))
                .getAsJsonObject().get("holidays").toString();
        Calendar day = (Calendar) month.clone(), open = null;
        day.set(Calendar.DAY_OF_MONTH, 1);
        // At 23:00, today's date does not compare as before the current time, so today counts as
        // pickable until the clock passes 23:00.
        day.set(Calendar.HOUR_OF_DAY, 23);
        // Walks from day 1 to the month's last day; add rolls into the next month, which ends the
        // loop.
        for (int m = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == m; day.add(Calendar.DAY_OF_MONTH, 1)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            boolean working = weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && !day.before(Calendar.getInstance())
                    && !holidays.contains("\"" + new SimpleDateFormat("dd-MM").format(day.getTime()) + "\"");
            String text = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
            // The day number is the assertion message, so a failure names the wrong cell.
            assertEquals(text, working, cell(picker, text).isEnabled());
            if (working) open = (Calendar) day.clone();
        }
        // The latest working day of the month, or null if it has none.
        return open;
    }

    @Test
    public void listsBookingsAndTwoDeletesInARowRemoveTheTappedRows() throws Exception {
        User user = login();
        for (String c : new String[]{"A", "B", "C"}) book(user, c);
        RecyclerView list = openList();
        // Both row views are taken before any delete. After the first one goes, the old last row
        // sits at position 1 and must still delete its own booking, C.
        View first = row(list, 0), last = row(list, 2);
        assertEquals("A", comments(first));
        assertEquals("10/10/2030", ((TextView) first.findViewById(R.id.myRendezvousDateTv)).getText().toString());
        first.findViewById(R.id.myRendezvousDeleteIv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        last.findViewById(R.id.myRendezvousDeleteIv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Only B is left, both on screen and on the backend.
        assertEquals("B", comments(row(list, 0)));
        List<Service> left = api().getServiceItems(user.getId(), user.getToken()).execute().body();
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).getComments());
    }

    /** A second delete tapped before the first one's answer arrives still removes its own row. */
    @Test
    public void deleteTappedBeforeTheEarlierAnswerRemovesItsRow() throws Exception {
        User user = login();
        for (String c : new String[]{"A", "B", "C"}) book(user, c);
        RecyclerView list = openList();
        row(list, 0).findViewById(R.id.myRendezvousDeleteIv).performClick();
        while (api().getServiceItems(user.getId(), user.getToken()).execute().body().size() > 2) Thread.sleep(20);
        Thread.sleep(200);
        row(list, 2).findViewById(R.id.myRendezvousDeleteIv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", comments(row(list, 0)));
    }

    @Test
    public void noBookingsShowsEmptyText() throws Exception {
        login();
        MyRendezvousActivity activity = Robolectric.buildActivity(MyRendezvousActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.textViewMyRendEmptyList).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewMyRend).getVisibility());
    }

    /** A delete that the backend refuses (already gone) keeps the row and shows the error. */
    @Test
    public void refusedDeleteKeepsRow() throws Exception {
        User user = login();
        Service booking = book(user, "A");
        RecyclerView list = openList();
        // The booking is deleted behind the screen's back, so the tap's delete is refused; the
        // error dialog appears and the single row stays.
        api().deleteService(booking.getId(), user.getToken()).execute();
        row(list, 0).findViewById(R.id.myRendezvousDeleteIv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pickerDisablesNonWorkingDaysOfEachMonthAndBookingClosesScreen() throws Exception {
        User user = login();
        NewRendezvousActivity activity = Robolectric.buildActivity(NewRendezvousActivity.class).setup().get();
        // Logged in, the phone field is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.editTextNewRendPhone).getVisibility());
        activity.findViewById(R.id.imageButtonNewRendCalendar).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar month = Calendar.getInstance();
        checkMonth(picker, month);

        // ">" is the picker's next-month control, found like a day cell by its exact text.
        cell(picker, ">").performClick();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        while (month.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) month.add(Calendar.DAY_OF_MONTH, 1);
        String saturday = String.valueOf(month.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> !cell(picker, saturday).isEnabled());
        // The last working day of next month is picked, and the date field must show it as
        // dd/MM/yyyy.
        Calendar day = checkMonth(picker, month);
        cell(picker, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).performClick();
        String date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        assertEquals(date, ((EditText) activity.findViewById(R.id.editTextNewRendDate)).getText().toString());

        ((EditText) activity.findViewById(R.id.editTextNewRendComments)).setText("Oil change");
        activity.findViewById(R.id.buttonNewRendSend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
        // The first stored booking carries that date.
        assertEquals(date, api().getServiceItems(user.getId(), user.getToken()).execute().body().get(0).getDate());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Confirming the success dialog closes the screen.
        assertTrue(activity.isFinishing());
    }

    /** Logged out, a booking needs name, surname, a 10-digit phone, date and comments. */
    @Test
    public void loggedOutFormChecksEveryField() throws Exception {
        NewRendezvousActivity activity = Robolectric.buildActivity(NewRendezvousActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.editTextNewRendName), surname = activity.findViewById(R.id.editTextNewRendSurname),
                phone = activity.findViewById(R.id.editTextNewRendPhone), date = activity.findViewById(R.id.editTextNewRendDate),
                comments = activity.findViewById(R.id.editTextNewRendComments);
        EditText[] fields = {name, surname, phone, date, comments};
        View send = activity.findViewById(R.id.buttonNewRendSend);
        send.performClick();
        // An empty submit marks all five fields with an error.
        for (EditText field : fields) assertNotNull(field.getError());

        name.setText("Nikos");
        surname.setText("Pappas");
        phone.setText("691234567");
        date.setText("10/10/2030");
        comments.setText("Brakes");
        // Clearing the errors first means the next asserts see only what the second submit sets.
        for (EditText field : fields) field.setError(null);
        send.performClick();
        // Nine digits fail the phone check, while the filled name passes.
        assertNotNull(phone.getError());
        assertNull(name.getError());

        // Ten digits pass, and the booking succeeds.
        phone.setText("6912345678");
        send.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
    }
}
