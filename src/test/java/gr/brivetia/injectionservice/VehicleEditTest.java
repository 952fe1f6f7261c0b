/*
 * Drives the vehicle stats screen, the add-entry screen and the stats row adapter, using
 * VehiclesTest's openVehicle, next, row and text helpers and the AppTestBase backend. Most tests
 * open a vehicle, tap through to a screen, change fields and tap save. They then wait for a
 * SweetAlertDialog and check both the dialog and the vehicle held by Utils.getSelectedAppItem().
 * Some steps act on the backend directly through ApiInterface, or stop it to force failures; the
 * last test binds adapter holders by hand.
 */
package gr.brivetia.injectionservice;

import static gr.brivetia.injectionservice.VehiclesTest.next;
import static gr.brivetia.injectionservice.VehiclesTest.row;
import static gr.brivetia.injectionservice.VehiclesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.injectionservice.activities.AddAppItemRecyEntryActivity;
import gr.brivetia.injectionservice.activities.AppItemDetailsActivity;
import gr.brivetia.injectionservice.activities.AppItemRecyEntryDetailsActivity;
import gr.brivetia.injectionservice.activities.AppItemStatsActivity;
import gr.brivetia.injectionservice.adapters.AppItemStatsRecyAdapter;
import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.models.AppItemStat;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.utils.ApiInterface;
import gr.brivetia.injectionservice.utils.Configuration;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Editing a vehicle's stats and adding an entry dated through DatePickerFragment. */
public class VehicleEditTest extends AppTestBase {

    /** Only the changed stat is sent (a stat changed elsewhere meanwhile keeps its value); unchanged gets "none". */
    @Test
    public void editStatsSendsOnlyChangedStats() throws Exception {
        AppItemDetailsActivity details = VehiclesTest.openVehicle().get();
        details.findViewById(R.id.appItemDetailsStatsIv).performClick();
        AppItemStatsActivity stats = next(details, AppItemStatsActivity.class);
        // A copy of stat 5, changed to "Winter" and saved for v1 directly on the backend, stands
        // for an edit made elsewhere while the screen is open.
        AppItemStat tyres = new AppItemStat(Utils.getSelectedAppItem().getStats().get(5));
        tyres.setValueEl("Winter");
        AppItem item = new AppItem();
        item.setId("v1");
        item.setStats(Collections.singletonList(tyres));
        new Retrofit.Builder().baseUrl(Configuration.getDbUrl()).addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiInterface.class).modifyAppItem(new DBUtils().getUser().getToken(), item).execute();
        EditText km = kilometres(stats);
        // Row 0 of the editable list shows the kilometres, 84500 in the stub data; after saving,
        // its new value is expected in stat 4.
        assertEquals("84500", km.getText().toString());
        km.setText("90000");
        stats.findViewById(R.id.appItemStatsBtn).performClick();
        waitFor(() -> dialog().getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        List<AppItemStat> saved = Utils.getSelectedAppItem().getStats();
        assertEquals("90000", saved.get(4).getValue());
        // Stat 5 keeps "Winter", so the save did not resend the screen's older tyres value.
        assertEquals("Winter", saved.get(5).getValueEl());
        stats.findViewById(R.id.appItemStatsBtn).performClick();
        // A second save with nothing changed is answered with the app_item_modify_none title.
        assertEquals(stats.getString(R.string.app_item_modify_none), dialog().getTitleText());
    }

    /** The picker allows no future date, extra details are one per line, the vehicle lists the entry first under the screen's headings. */
    @Test
    public void addEntryWithPickedDateIsListedFirstOnTheVehicle() throws Exception {
        // Gives the second entry heading a known text, checked later as "Work".
        Utils.setSettings(new Gson().fromJson("{\"textAddAppItemRecyEntryTitle2\":\"Work\"}", Settings.class));
        ActivityController<AppItemDetailsActivity> details = VehiclesTest.openVehicle();
        details.get().findViewById(R.id.appItemAddRecyEntryBtn).performClick();
        AddAppItemRecyEntryActivity add = next(details.get(), AddAppItemRecyEntryActivity.class);
        // The details screen is stopped while the add screen is in front and resumed further down,
        // as when the user returns to it.
        details.pause().stop();
        EditText date = add.findViewById(R.id.addRecyEntryContent1Et);
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // No day after now can be chosen.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // Months are zero-based here, so 11 is December and the field shows 31/12/2024.
        picker.updateDate(2024, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("31/12/2024", date.getText().toString());
        ((EditText) add.findViewById(R.id.addRecyEntryContent2Et)).setText("Brakes");
        ((EditText) add.findViewById(R.id.addRecyEntryExtraDetailsContentEt)).setText("Pads\n\nDiscs");
        // The extra details text holds a blank line between Pads and Discs; the entry must end up
        // with only two details, so the blank line is dropped.
        add.findViewById(R.id.addRecyEntrySaveBtn).performClick();
        waitFor(() -> dialog().getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        dialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(add.isFinishing());
        // Back on the vehicle, the new entry must be the first row.
        details.restart().start().resume();
        View first = row(details.get().findViewById(R.id.appItemDetailsRecy), 0);
        assertEquals("31/12/2024", text(first.findViewById(R.id.appItemDetailsRecyText1ContentTv)));
        assertEquals("Brakes", text(first.findViewById(R.id.appItemDetailsRecyText2ContentTv)));
        assertEquals("Work", text(first.findViewById(R.id.appItemDetailsRecyText2TitleTv)));
        first.performClick();
        // Opening the entry lists its extra details, one per row.
        RecyclerView extra = next(details.get(), AppItemRecyEntryDetailsActivity.class).findViewById(R.id.appItemRecyEntryDetailsInnerRecy);
        assertEquals("Discs", text(row(extra, 1).findViewById(R.id.innerRecyTv)));
        assertEquals(2, extra.getAdapter().getItemCount());
    }

    /** Saving an entry without a date asks for it; with no answer, stats and entry saves get their failure dialogs. */
    @Test
    public void missingDateAndFailedSavesShowTheirDialogs() throws Exception {
        AppItemDetailsActivity details = VehiclesTest.openVehicle().get();
        details.findViewById(R.id.appItemDetailsStatsIv).performClick();
        AppItemStatsActivity stats = next(details, AppItemStatsActivity.class);
        details.findViewById(R.id.appItemAddRecyEntryBtn).performClick();
        AddAppItemRecyEntryActivity add = next(details, AddAppItemRecyEntryActivity.class);
        add.findViewById(R.id.addRecyEntrySaveBtn).performClick();
        // The empty-date check answers at once, without waiting for the backend.
        assertEquals(add.getString(R.string.fill_date), dialog().getContentText());
        // With the backend stopped, both saves below can only fail.
        backend.stop();
        kilometres(stats).setText("90000");
        stats.findViewById(R.id.appItemStatsBtn).performClick();
        waitFor(() -> stats.getString(R.string.app_item_modify_failure).equals(dialog().getContentText()));
        ((EditText) add.findViewById(R.id.addRecyEntryContent1Et)).setText("01/02/2024");
        add.findViewById(R.id.addRecyEntrySaveBtn).performClick();
        waitFor(() -> add.getString(R.string.add_recy_entry_failure).equals(dialog().getContentText()));
        // A failed save leaves the add screen open.
        assertFalse(add.isFinishing());
    }

    /** A save answered with fewer editable stats than the screen has fields, then another save. */
    @Test
    public void saveAfterAnswerWithFewerEditableStats() throws Exception {
        AppItemDetailsActivity details = VehiclesTest.openVehicle().get();
        details.findViewById(R.id.appItemDetailsStatsIv).performClick();
        AppItemStatsActivity stats = next(details, AppItemStatsActivity.class);
        // Reaching row 1 makes sure the screen has at least two editable stat rows before the
        // shorter answer arrives.
        row(stats.findViewById(R.id.appItemStatsEditableRecy), 1);
        AppItem answer = new AppItem();
        answer.setStats(Collections.singletonList(new AppItemStat(Utils.getSelectedAppItem().getStats().get(4))));
        // Feeds the screen an answer holding only one stat, a copy of the kilometre stat, as if
        // the backend had sent it.
        stats.modifyAppItemCallback(answer);
        kilometres(stats).setText("90000");
        stats.findViewById(R.id.appItemStatsBtn).performClick();
        // The real answer to the next save restores all six stats, with the new kilometres in stat
        // 4.
        waitFor(() -> Utils.getSelectedAppItem().getStats().size() == 6);
        assertEquals("90000", Utils.getSelectedAppItem().getStats().get(4).getValue());
    }

    /** A recycled stat row holder takes the edit controls, and the place in the field list, of the row it shows now. */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledStatRowsFollowTheirNewRow() {
        // One read-only stat, then two editable ones.
        List<AppItemStat> list = new Gson().fromJson("[{name:'Plate',value:'X'},{name:'Km',value:'1',editable:true},"
                + "{name:'Tyres',value:'Summer',editable:true}]", new TypeToken<List<AppItemStat>>() {}.getType());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppItemStatsRecyAdapter adapter = new AppItemStatsRecyAdapter(list, host);
        // The raw type lets the test create and bind holders itself, outside any layout pass.
        RecyclerView.Adapter<RecyclerView.ViewHolder> raw = (RecyclerView.Adapter) adapter;
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        RecyclerView.ViewHolder a = raw.createViewHolder(parent, 0), b = raw.createViewHolder(parent, 0);
        EditText aEt = a.itemView.findViewById(R.id.appItemStatsRecyValueEt), bEt = b.itemView.findViewById(R.id.appItemStatsRecyValueEt);
        raw.bindViewHolder(a, 0);
        // Rebinding holder a from the read-only row to an editable one must restore the edit icon,
        // the default text colour and a real input type.
        raw.bindViewHolder(a, 1);
        assertEquals(View.VISIBLE, a.itemView.findViewById(R.id.appItemStatsRecyEditIv).getVisibility());
        assertEquals(new EditText(host).getCurrentTextColor(), aEt.getCurrentTextColor());
        assertNotEquals(InputType.TYPE_NULL, aEt.getInputType());
        raw.bindViewHolder(b, 2);
        // Binding b to the same row twice must not list its field twice.
        raw.bindViewHolder(b, 2);
        // The editable fields follow row order: a (Km), then b (Tyres).
        assertEquals(Arrays.asList(aEt, bEt), adapter.getEditableEts());
        raw.bindViewHolder(b, 0);
        // Rebinding b to the read-only row removes its field from the list.
        assertEquals(Collections.singletonList(aEt), adapter.getEditableEts());
    }

    private static EditText kilometres(AppItemStatsActivity stats) throws Exception {
        // The first row of the editable stats list, whose value field holds the kilometres.
        return row(stats.findViewById(R.id.appItemStatsEditableRecy), 0).findViewById(R.id.appItemStatsRecyValueEt);
    }

    private static SweetAlertDialog dialog() {
        // The latest dialog, cast to SweetAlertDialog; any other kind throws.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }
}
