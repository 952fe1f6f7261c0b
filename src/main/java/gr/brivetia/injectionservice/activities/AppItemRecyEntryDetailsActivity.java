/*
 * Shows a single selected entry of an app item: three content texts, a list of extra detail
 * strings and, when the entry has images, a slideshow. The entry comes from
 * Utils.getSelectedAppItemRecyEntry() when the activity object is built, and the screen closes at
 * once if it is null. onCreate sets up the toolbar, binds the views with assignToXml, sets the
 * toolbar text from the settings and then calls setupActivity once, which needs the bound views.
 * Every text and the details list use the non-El value unless Utils.isGr() is true or that value
 * is empty, when the El value is used.
 */
package gr.brivetia.injectionservice.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.adapters.InnerRecyAdapter;
import gr.brivetia.injectionservice.adapters.SlideShowAdapter;
import gr.brivetia.injectionservice.models.AppItemRecyEntry;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.List;

public class AppItemRecyEntryDetailsActivity extends AppCompatActivity{
    private TextView appItemRecyEntryDetailsToolbarTv, appItemRecyEntryDetailsText1TitleTv,
            appItemRecyEntryDetailsText1ContentTv, appItemRecyEntryDetailsText2TitleTv, appItemRecyEntryDetailsText2ContentTv,
            appItemRecyEntryDetailsText3TitleTv, appItemRecyEntryDetailsText3ContentTv;
    private RecyclerView appItemRecyEntryDetailsInnerRecy;
    private SliderView appItemRecyEntryDetailsSlideshow;
    /**
     * Captured once at construction; the code here only reads the entry and never writes to it.
     */
    private AppItemRecyEntry entry = Utils.getSelectedAppItemRecyEntry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        setContentView(R.layout.activity_app_item_recy_entry_details);
        // setContentView has already run, but without an entry every later step would dereference
        // null, so the activity finishes and returns early.
        if (entry == null) {
            finish();
            return;
        }

        Toolbar myToolbar = findViewById(R.id.appItemRecyEntryDetailsToolbar);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LayoutTraverser.traverse(findViewById(R.id.appItemRecyEntryDetailsContainer));
        assignToXml();

        // The toolbar text comes from the settings, not from the entry; for example, in non-Greek
        // mode with an empty English setting, the El text is shown.
        if (!Utils.isGr() && !Utils.getSettings().getTextAppItemRecyEntryDetailsActivityToolbar().isEmpty())
            appItemRecyEntryDetailsToolbarTv.setText(Utils.getSettings().getTextAppItemRecyEntryDetailsActivityToolbar());
        else
            appItemRecyEntryDetailsToolbarTv.setText(Utils.getSettings().getTextAppItemRecyEntryDetailsActivityToolbarEl());

        setupActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The back arrow arrives as android.R.id.home because display-home-as-up is enabled,
            // and it only finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds the fields to layout views; it must run before setupActivity, which writes to them.
     */
    private void assignToXml() {
        appItemRecyEntryDetailsToolbarTv = findViewById(R.id.appItemRecyEntryDetailsToolbarTv);
        appItemRecyEntryDetailsText1TitleTv = findViewById(R.id.appItemRecyEntryDetailsText1TitleTv);
        appItemRecyEntryDetailsText1ContentTv = findViewById(R.id.appItemRecyEntryDetailsText1ContentTv);
        appItemRecyEntryDetailsText2TitleTv = findViewById(R.id.appItemRecyEntryDetailsText2TitleTv);
        appItemRecyEntryDetailsText2ContentTv = findViewById(R.id.appItemRecyEntryDetailsText2ContentTv);
        appItemRecyEntryDetailsText3TitleTv = findViewById(R.id.appItemRecyEntryDetailsText3TitleTv);
        appItemRecyEntryDetailsText3ContentTv = findViewById(R.id.appItemRecyEntryDetailsText3ContentTv);
        appItemRecyEntryDetailsInnerRecy = findViewById(R.id.appItemRecyEntryDetailsInnerRecy);
        appItemRecyEntryDetailsSlideshow = findViewById(R.id.appItemRecyEntryDetailsSlideshow);
    }

    /**
     * Fills the three content views, the details list and the slideshow from entry.
     */
    private void setupActivity() {
        if (!Utils.isGr() && !entry.getText1Content().isEmpty())
            appItemRecyEntryDetailsText1ContentTv.setText(entry.getText1Content());
        else
            appItemRecyEntryDetailsText1ContentTv.setText(entry.getText1ContentEl());
        if (!Utils.isGr() && !entry.getText2Content().isEmpty())
            appItemRecyEntryDetailsText2ContentTv.setText(entry.getText2Content());
        else
            appItemRecyEntryDetailsText2ContentTv.setText(entry.getText2ContentEl());
        if (!Utils.isGr() && !entry.getText3Content().isEmpty())
            appItemRecyEntryDetailsText3ContentTv.setText(entry.getText3Content());
        else
            appItemRecyEntryDetailsText3ContentTv.setText(entry.getText3ContentEl());

        appItemRecyEntryDetailsInnerRecy.setLayoutManager(new LinearLayoutManager(this));
        List<String> detailsList;
        // The whole list is chosen at once: an empty English list switches to the El list, and
        // strings from the two lists are never mixed.
        if (!Utils.isGr() && !entry.getExtraDetails().isEmpty())
            detailsList = entry.getExtraDetails();
        else
            detailsList = entry.getExtraDetailsEl();
        // InnerRecyAdapter receives the chosen list and this activity.
        InnerRecyAdapter innerRecyAdapter = new InnerRecyAdapter(detailsList, this);
        appItemRecyEntryDetailsInnerRecy.setAdapter(innerRecyAdapter);

        // With no images, the slider is set GONE, so it takes no layout space and gets no adapter.
        // With images, renewItems fills the adapter before it is handed to the slider.
        if (entry.getImages().size() > 0) {
            appItemRecyEntryDetailsSlideshow.setVisibility(View.VISIBLE);
            SlideShowAdapter adapter = new SlideShowAdapter(this);
            adapter.renewItems(entry.getImages());
            appItemRecyEntryDetailsSlideshow.setSliderAdapter(adapter);
        } else
            appItemRecyEntryDetailsSlideshow.setVisibility(View.GONE);
    }
}
