/*
 * Shows one selected app item with its image, three floater texts and its entries sorted newest
 * first, plus buttons for a calendar event, the stats screen and a new entry. The item comes from
 * Utils.getSelectedAppItem(), and the activity closes at once if none is selected. onCreate sets
 * up the toolbar and title once, while onResume calls setupActivity each time, so assignToXml must
 * bind the views in onCreate first. Each shown text uses the non-El field unless Utils.isGr() is
 * true or that field is empty, in which case the El field is used.
 */
package gr.brivetia.injectionservice.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.adapters.AppItemDetailsRecyAdapter;
import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.models.AppItemRecyEntry;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AppItemDetailsActivity extends AppCompatActivity{
    private TextView appItemDetailsToolbarTv, floaterText1Content, floaterText2Content, floaterText3Content;
    private ImageView appItemDetailsIv, appItemDetailsStatsIv;
    private RecyclerView appItemDetailsRecy;
    private Button  appItemAddRecyEntryBtn;
    private View floaterCalendarBtnView;
    private AppItemDetailsRecyAdapter appItemDetailsRecyAdapter;
    /**
     * Read once, when the activity object is created, so this instance does not see a later change
     * of the selection in Utils; the stats screen opened from here reads the same selection on its
     * own.
     */
    private AppItem appItem = Utils.getSelectedAppItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both bar colors are color strings from the app settings, parsed by Color.parseColor,
        // which takes forms such as "#RRGGBB".
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        setContentView(R.layout.activity_app_item_details);
        // The layout is set before this check, so it is inflated even when the activity then
        // finishes; every later step reads appItem and would fail on null.
        if (appItem == null) {
            finish();
            return;
        }

        Toolbar myToolbar = findViewById(R.id.appItemDetailsToolbar);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LayoutTraverser.traverse(findViewById(R.id.appItemDetailsContainer));

        assignToXml();
        // The title follows the language rule; for example, in non-Greek mode with an empty recy
        // title, the El title is shown.
        if (!Utils.isGr() && !appItem.getRecyTitle().isEmpty())
            appItemDetailsToolbarTv.setText(appItem.getRecyTitle());
        else
            appItemDetailsToolbarTv.setText(appItem.getRecyTitleEl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's back arrow arrives as android.R.id.home because display-home-as-up is
            // enabled, and it just finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each return, so entries added in AddAppItemRecyEntryActivity are listed too.
        if (appItem != null)
            setupActivity();
    }

    /**
     * Binds the fields to layout views; it must run before setupActivity, which writes to all of
     * them.
     */
    private void assignToXml() {
        appItemDetailsToolbarTv = findViewById(R.id.appItemDetailsToolbarTv);
        appItemDetailsIv = findViewById(R.id.appItemDetailsIv);
        floaterText1Content = findViewById(R.id.floaterText1Content);
        floaterText2Content = findViewById(R.id.floaterText2Content);
        floaterText3Content = findViewById(R.id.floaterText3Content);
        appItemDetailsRecy = findViewById(R.id.appItemDetailsRecy);
        floaterCalendarBtnView = findViewById(R.id.floaterCalendarBtnView);
        appItemDetailsStatsIv = findViewById(R.id.appItemDetailsStatsIv);
        appItemAddRecyEntryBtn = findViewById(R.id.appItemAddRecyEntryBtn);
    }

    /**
     * Fills the views and sets the click listeners. Because onResume calls this on every return,
     * it builds a new adapter each time, and setOnClickListener replaces each earlier listener
     * rather than adding another.
     */
    private void setupActivity() {
        // Glide loads the image URL asynchronously and shows the placeholder until it arrives.
        Glide.with(this)
                .load(appItem.getImgUrl())
                .placeholder(R.mipmap.placeholder_img)
                .into(appItemDetailsIv);

        if (!Utils.isGr() && !appItem.getFloaterText1().isEmpty())
            floaterText1Content.setText(appItem.getFloaterText1());
        else
            floaterText1Content.setText(appItem.getFloaterText1El());

        if (!Utils.isGr() && !appItem.getFloaterText2().isEmpty())
            floaterText2Content.setText(appItem.getFloaterText2());
        else
            floaterText2Content.setText(appItem.getFloaterText2El());

        if (!Utils.isGr() && !appItem.getFloaterText3().isEmpty())
            floaterText3Content.setText(appItem.getFloaterText3());
        else
            floaterText3Content.setText(appItem.getFloaterText3El());

        // Sort entries by their date (text1), newest first
        List<AppItemRecyEntry> recyEntries = new ArrayList<>(appItem.getRecyEntries());
        // Sorting works on a copy, so the item's own entry list keeps its order. Returning
        // dateObj2.compareTo(dateObj1) reverses the natural order: with o1 "01/02/2021" and o2
        // "05/02/2021", dateObj2 is later, the result is positive, and o2 goes first.
        Collections.sort(recyEntries, new Comparator<AppItemRecyEntry>() {
            @Override
            public int compare(AppItemRecyEntry o1, AppItemRecyEntry o2) {
                Calendar dateObj1 = Calendar.getInstance();
                // The clone starts both Calendars at the same instant, so two entries that both
                // fail to parse compare as equal instead of differing by a few milliseconds.
                Calendar dateObj2 = (Calendar) dateObj1.clone();
                // A new formatter is built on every comparison; Locale.ENGLISH keeps the parsing
                // of the numeric pattern independent of the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                // The date is taken from the same language field that is displayed, using
                // dd/MM/yyyy, e.g. "03/11/2021". If parsing throws, the catch swallows it. That
                // Calendar keeps the current time, the same instant for both, so the entry sorts
                // as if dated now.
                try {
                    if (!Utils.isGr() && !o1.getText1Content().isEmpty())
                        dateObj1.setTime(sdf.parse(o1.getText1Content()));
                    else
                        dateObj1.setTime(sdf.parse(o1.getText1ContentEl()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    if (!Utils.isGr() && !o2.getText1Content().isEmpty())
                        dateObj2.setTime(sdf.parse(o2.getText1Content()));
                    else
                        dateObj2.setTime(sdf.parse(o2.getText1ContentEl()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return dateObj2.compareTo(dateObj1);
            }
        });
        appItemDetailsRecy.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the sorted copy, not appItem's list, together with this activity.
        appItemDetailsRecyAdapter = new AppItemDetailsRecyAdapter(recyEntries, this);
        appItemDetailsRecy.setAdapter(appItemDetailsRecyAdapter);

        floaterCalendarBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A calendar request is made only when both start and end are positive
                // Unix-millisecond values; otherwise the click does nothing.
                if (appItem.getCalendarStartUnixMillis() > 0 && appItem.getCalendarEndUnixMillis() > 0) {
                    // ACTION_EDIT with the event item type asks a calendar app to open a prefilled
                    // event; beginTime, endTime, allDay, title and description are the calendar
                    // provider's extra names.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("beginTime", appItem.getCalendarStartUnixMillis());
                    intent.putExtra("endTime", appItem.getCalendarEndUnixMillis());
                    intent.putExtra("allDay", false);
                    // Title and description follow one test on the calendar title, so in non-Greek
                    // mode a non-empty calendar title brings the recy title as description even
                    // when that is empty.
                    if (!Utils.isGr() && !appItem.getCalendarIntentTitle().isEmpty()) {
                        intent.putExtra("title", appItem.getCalendarIntentTitle());
                        intent.putExtra("description", appItem.getRecyTitle());
                    }
                    else {
                        intent.putExtra("title", appItem.getCalendarIntentTitleEl());
                        intent.putExtra("description", appItem.getRecyTitleEl());
                    }

                    // Any failure to start the intent, such as no app handling it, shows a short
                    // toast instead of ending the activity.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(AppItemDetailsActivity.this, "Σφάλμα κατά το άνοιγμα του calendar", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        appItemDetailsStatsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed; AppItemStatsActivity takes its item from
                // Utils.getSelectedAppItem().
                Intent intent = new Intent(AppItemDetailsActivity.this, AppItemStatsActivity.class);
                startActivity(intent);
            }
        });

        appItemAddRecyEntryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed here either; the entry list shown after the return comes
                // from onResume.
                Intent intent = new Intent(AppItemDetailsActivity.this, AddAppItemRecyEntryActivity.class);
                startActivity(intent);
            }
        });
    }
}
