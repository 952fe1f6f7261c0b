/*
 * Lists the selected app item's stats in two lists, read-only and editable, and passes changed
 * editable values to AppItemManager.modifyAppItem. setupActivity splits appItem.getStats() by
 * isEditable() and gives each part its own adapter. The button compares each edit field with its
 * stat, collects changed copies in editedStats and, if there are any, shows a loading dialog and
 * sends a partial AppItem. modifyAppItemCallback closes the dialog, clears editedStats and, for a
 * non-null item, takes its stats as the new ones; a null item brings the failure dialog instead.
 */
package gr.brivetia.injectionservice.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.adapters.AppItemStatsRecyAdapter;
import gr.brivetia.injectionservice.managers.AppItemManager;
import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.models.AppItemStat;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppItemStatsActivity extends AppCompatActivity{
    private TextView appItemStatsToolbarTv;
    private RecyclerView appItemStatsLockedRecy, appItemStatsEditableRecy;
    private Button appItemStatsBtn;
    private ConstraintLayout appItemStatsContainer;
    private AppItemStatsRecyAdapter editableAdapter;
    /**
     * Read once at construction; the screen finishes in onCreate if it is null, and
     * modifyAppItemCallback calls setStats on it after a successful change.
     */
    private AppItem appItem = Utils.getSelectedAppItem();
    /**
     * lockedStats and editableStats keep the order of appItem.getStats() and back the two
     * adapters; editedStats holds changed copies waiting to be sent and is emptied in the
     * callback.
     */
    private List<AppItemStat> lockedStats = new ArrayList<>(), editableStats = new ArrayList<>(), editedStats = new ArrayList<>();
    /**
     * At most one loading dialog is kept; an earlier one is dismissed before a new one is shown.
     */
    private SweetAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        setContentView(R.layout.activity_app_item_stats);
        if (appItem == null) {
            finish();
            return;
        }

        Toolbar myToolbar = findViewById(R.id.appItemStatsToolbar);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept in a field because setupActivity also gives it a click listener.
        appItemStatsContainer = findViewById(R.id.appItemStatsContainer);
        LayoutTraverser.traverse(appItemStatsContainer);
        assignToXml();

        if (!Utils.isGr() && !Utils.getSettings().getTextAppItemRecyStatsActivityToolbar().isEmpty())
            appItemStatsToolbarTv.setText(Utils.getSettings().getTextAppItemRecyStatsActivityToolbar());
        else
            appItemStatsToolbarTv.setText(Utils.getSettings().getTextAppItemRecyStatsActivityToolbarEl());

        setupActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void assignToXml() {
        appItemStatsToolbarTv = findViewById(R.id.appItemStatsToolbarTv);
        appItemStatsLockedRecy = findViewById(R.id.appItemStatsLockedRecy);
        appItemStatsEditableRecy = findViewById(R.id.appItemStatsEditableRecy);
        appItemStatsBtn = findViewById(R.id.appItemStatsBtn);
    }

    private void setupActivity() {
        // Each stat goes to exactly one of the two lists; setupActivity runs only from onCreate,
        // so the lists are filled once.
        for (AppItemStat stat : appItem.getStats()) {
            if (stat.isEditable())
                editableStats.add(stat);
            else
                lockedStats.add(stat);
        }

        appItemStatsLockedRecy.setLayoutManager(new LinearLayoutManager(this));
        appItemStatsEditableRecy.setLayoutManager(new LinearLayoutManager(this));
        final AppItemStatsRecyAdapter lockedAdapter = new AppItemStatsRecyAdapter(lockedStats, this);
        editableAdapter = new AppItemStatsRecyAdapter(editableStats, this);
        appItemStatsLockedRecy.setAdapter(lockedAdapter);
        appItemStatsEditableRecy.setAdapter(editableAdapter);

        appItemStatsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the background moves focus to the container, taking it from the edit
                // fields when the container can take focus.
                view.requestFocus();
            }
        });

        appItemStatsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop pairs EditText i with editableStats i by position, so the adapter's
                // fields must come in the same order as the list; it stops at the shorter of the
                // two.
                List<EditText> list = editableAdapter.getEditableEts();
                boolean isGr;
                // Collect the stats whose value in the shown language was changed
                for (int i = 0; i < list.size(); i++) {
                    if (i >= editableStats.size())
                        break;
                    // isGr here means the El value is the one compared and written. It is true in
                    // Greek mode or when the stat's English value is empty. For example, in
                    // non-Greek mode with value "5" and field "6", isGr is false, the texts
                    // differ, and a copy with value "6" is collected.
                    if (Utils.isGr() || editableStats.get(i).getValue().isEmpty())
                        isGr = true;
                    else
                        isGr = false;

                    if ((!isGr && !list.get(i).getText().toString().equals(editableStats.get(i).getValue())) ||
                            (isGr && !list.get(i).getText().toString().equals(editableStats.get(i).getValueEl()))) {
                        // A new AppItemStat built from the stat is changed instead of the listed
                        // one, so editableStats keeps the old values until the callback rebuilds
                        // it.
                        AppItemStat stat = new AppItemStat(editableStats.get(i));
                        if (isGr)
                            stat.setValueEl(list.get(i).getText().toString());
                        else
                            stat.setValue(list.get(i).getText().toString());
                        editedStats.add(stat);
                    }
                }

                // When nothing changed, no request is made and only the nothing-modified dialog
                // appears.
                if (editedStats.size() > 0) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    loadingDialog = Dialogs.loadingDialog(AppItemStatsActivity.this);
                    // Back and outside taps cannot close the dialog, so it stays until
                    // modifyAppItemCallback dismisses it.
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();

                    // The request carries only the id, the user id and the changed stats, not the
                    // whole item.
                    AppItem item = new AppItem();
                    item.setId(appItem.getId());
                    item.setUserId(appItem.getUserId());
                    item.setStats(editedStats);

                    new AppItemManager().modifyAppItem(AppItemStatsActivity.this, item);
                } else
                    Dialogs.appItemModifyNoneDialog(AppItemStatsActivity.this);
            }
        });
    }

    /**
     * Handles the result of a modify request: a non-null item is success and null is failure. In
     * both cases the dialog is closed and editedStats is cleared, so the next press collects
     * changes afresh instead of adding to old ones.
     */
    public void modifyAppItemCallback(AppItem item) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        editedStats.clear();

        if (item != null) {
            // On success the returned stats replace appItem's stats, and editableStats is rebuilt
            // from them in order; lockedStats is left as it was.
            appItem.setStats(item.getStats());
            editableStats.clear();
            for (AppItemStat stat : appItem.getStats()) {
                if (stat.isEditable())
                    editableStats.add(stat);
            }
            Dialogs.appItemModifySuccessDialog(this);
        } else
            Dialogs.appItemModifyFailureDialog(this);
    }
}
