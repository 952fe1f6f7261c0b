/*
 * Collects a date, two free texts and a list of detail lines for the selected AppItem, then sends
 * them as one new entry and waits for the result. onCreate wires up the form, and tapping the date
 * field opens DatePickerFragment, whose reply fills the field through onFragmentInteraction. save
 * checks the date, builds the entry and a minimal AppItem to carry it, shows a loading dialog that
 * can't be cancelled, and hands the item to AppItemManager. addRecyEntryCallback closes that
 * dialog and then either stores the returned entries on the selected item or shows a failure
 * dialog.
 */
package gr.brivetia.injectionservice.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.fragments.DatePickerFragment;
import gr.brivetia.injectionservice.managers.AppItemManager;
import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.models.AppItemRecyEntry;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Form for a new entry of the selected AppItem. Text 1 is the date (dd/MM/yyyy, the format
 * AppItemDetailsActivity sorts by), picked in DatePickerFragment; extra details are one per line.
 */
public class AddAppItemRecyEntryActivity extends AppCompatActivity implements DatePickerFragment.OnFragmentInteractionListener {
    private EditText addRecyEntryContent1Et, addRecyEntryContent2Et, addRecyEntryContent3Et, addRecyEntryExtraDetailsContentEt;
    /**
     * Read once, when the activity object is constructed, so a selection made later is not seen
     * here; onCreate finishes the screen when it is null.
     */
    private AppItem appItem = Utils.getSelectedAppItem();
    private SweetAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Color.parseColor throws IllegalArgumentException on a string it can't parse. These calls
        // run before the null check, so the settings' colours must be valid for the screen to open
        // at all.
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        setContentView(R.layout.activity_add_app_item_recy_entry);
        // Finishing before any view is looked up leaves the EditText fields null, which does no
        // harm because no listener has been attached yet.
        if (appItem == null) {
            finish();
            return;
        }

        Toolbar myToolbar = findViewById(R.id.addRecyEntryToolbar);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LayoutTraverser.traverse(findViewById(android.R.id.content));

        addRecyEntryContent1Et = findViewById(R.id.addRecyEntryContent1Et);
        addRecyEntryContent2Et = findViewById(R.id.addRecyEntryContent2Et);
        addRecyEntryContent3Et = findViewById(R.id.addRecyEntryContent3Et);
        addRecyEntryExtraDetailsContentEt = findViewById(R.id.addRecyEntryExtraDetailsContentEt);
        Button addRecyEntrySaveBtn = findViewById(R.id.addRecyEntrySaveBtn);

        // The date is only picked, never typed, so the first tap opens the picker.
        addRecyEntryContent1Et.setFocusable(false);
        // The picker is added to the activity's fragment manager under the tag datePicker; the
        // chosen date comes back through onFragmentInteraction.
        addRecyEntryContent1Et.setOnClickListener(v -> DatePickerFragment.newInstance().show(getSupportFragmentManager(), "datePicker"));
        addRecyEntrySaveBtn.setOnClickListener(v -> save());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(int year, int month, int day) {
        // Pads day and month to two digits and the year to four, so 5, 3, 2024 becomes 05/03/2024.
        // The month is written exactly as the picker passes it.
        addRecyEntryContent1Et.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", day, month, year));
    }

    /**
     * The headings are the ones this screen shows, from the settings. The typed texts are the
     * entry's texts in both languages, since the screens and the date sort read the El field on
     * a Greek device.
     */
    private void save() {
        String date = addRecyEntryContent1Et.getText().toString();
        // Only the date is required; the other two texts may be sent as empty strings.
        if (date.isEmpty()) {
            Dialogs.invalidInputDialog(this, getString(R.string.fill_date)).show();
            return;
        }
        List<String> details = new ArrayList<>();
        // Blank lines are dropped and the rest are trimmed, so the text oil, an empty line and "
        // filter " gives the list oil, filter. An empty field splits to one empty string, so the
        // list ends up empty.
        for (String line : addRecyEntryExtraDetailsContentEt.getText().toString().split("\n"))
            if (!line.trim().isEmpty())
                details.add(line.trim());

        AppItemRecyEntry entry = new AppItemRecyEntry();
        entry.setText1Title(Utils.getSettings().getTextAddAppItemRecyEntryTitle1());
        entry.setText1TitleEl(Utils.getSettings().getTextAddAppItemRecyEntryTitle1El());
        entry.setText2Title(Utils.getSettings().getTextAddAppItemRecyEntryTitle2());
        entry.setText2TitleEl(Utils.getSettings().getTextAddAppItemRecyEntryTitle2El());
        entry.setText3Title(Utils.getSettings().getTextAddAppItemRecyEntryTitle3());
        entry.setText3TitleEl(Utils.getSettings().getTextAddAppItemRecyEntryTitle3El());
        entry.setText1Content(date);
        entry.setText1ContentEl(date);
        entry.setText2Content(addRecyEntryContent2Et.getText().toString());
        entry.setText2ContentEl(addRecyEntryContent2Et.getText().toString());
        entry.setText3Content(addRecyEntryContent3Et.getText().toString());
        entry.setText3ContentEl(addRecyEntryContent3Et.getText().toString());
        entry.setExtraDetails(details);
        // Both languages get the same list object, so changing one after this point also changes
        // the other.
        entry.setExtraDetailsEl(details);

        // The request carries only id, userId and the new entry, not the full item.
        AppItem item = new AppItem();
        item.setId(appItem.getId());
        item.setUserId(appItem.getUserId());
        item.setRecyEntries(Collections.singletonList(entry));

        loadingDialog = Dialogs.loadingDialog(this);
        // Neither the back button nor a tap outside can dismiss the dialog, so the screen stays
        // blocked until addRecyEntryCallback dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        new AppItemManager().addRecyEntry(this, item);
    }

    /**
     * On success the selected item takes the returned entries and confirming the dialog closes
     * the screen; null shows the failure dialog.
     */
    public void addRecyEntryCallback(AppItem item) {
        // Clearing the field after dismissing means a second call does not touch a dialog that is
        // already gone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (item != null) {
            // Replaces the selected item's entries with the list that came back instead of
            // appending the local entry, so what is kept is exactly the returned list.
            appItem.setRecyEntries(item.getRecyEntries());
            Dialogs.addRecyEntrySuccessDialog(this)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        finish();
                    })
                    .show();
        } else
            Dialogs.addRecyEntryFailureDialog(this).show();
    }
}
