/*
 * Reaches the managers' no-answer branch by stopping the backend after a screen has loaded, then
 * taps a control and checks that an error SweetAlert follows and the screen keeps its state.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.activities.MyRendezvousActivity;
import gr.brivetia.injectionservice.activities.NewRendezvousActivity;
import gr.brivetia.injectionservice.models.Service;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.ApiInterface;
import gr.brivetia.injectionservice.utils.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The managers' no-answer (-1) branches as their callers show them; other codes are in the screens' tests. */
public class ManagersTest extends AppTestBase {

    @Test
    public void deleteWithoutAnswerKeepsRowAndShowsError() throws Exception {
        // One service is added through the API directly, so the list has exactly one row to
        // delete.
        User user = login();
        api().addServiceItem(user.getToken(), new Service("", user.getId(), "", "", "", "Oil change", "01/06/2030", "", "")).execute();
        RecyclerView list = Robolectric.buildActivity(MyRendezvousActivity.class).setup().get().findViewById(R.id.recyclerViewMyRend);
        waitFor(() -> list.getChildCount() == 1);
        // With the backend stopped, the delete request gets no answer.
        backend.stop();
        assertErrorDialogAfter(list.getChildAt(0).findViewById(R.id.myRendezvousDeleteIv));
        // The row stays in the adapter.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void holidaysWithoutAnswerShowErrorOnPagingForwardAndOpeningPicker() throws Exception {
        NewRendezvousActivity screen = Robolectric.buildActivity(NewRendezvousActivity.class).setup().get();
        View calendar = screen.findViewById(R.id.imageButtonNewRendCalendar);
        // The picker dialog appears after the calendar tap; the backend is stopped only once it is
        // open.
        calendar.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        backend.stop();
        // The first child of the dialog's content view is taken as the month view, and child 2 of
        // its header as the control that pages forward.
        ViewGroup month = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertErrorDialogAfter(((ViewGroup) month.getChildAt(0)).getChildAt(2));
        // The picker stays open after the error, and tapping the calendar button again also ends
        // in an error.
        assertTrue(picker.isShowing());
        assertErrorDialogAfter(calendar);
    }

    /** Taps the view and waits for a new dialog, which must be the error one. */
    private static void assertErrorDialogAfter(View tapped) throws Exception {
        // The dialog shown before the tap is kept so waitFor sees a new one even if an earlier
        // error dialog exists.
        Dialog before = ShadowDialog.getLatestDialog();
        tapped.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
    }

    /**
     * Builds the same Retrofit client as login(), aimed at the backend URL in Configuration.
     */
    private static ApiInterface api() {
        return new Retrofit.Builder().baseUrl(Configuration.getDbUrl()).addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class);
    }
}
