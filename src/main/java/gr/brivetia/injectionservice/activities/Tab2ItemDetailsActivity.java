/*
 * Shows the image, title and content of the Tab2Item that Utils.getSelectedTab2item() holds when
 * the activity object is built. For each text, the Greek field is used when Utils.isGr() is true
 * or the other-language field is empty. If no item is selected, onCreate finishes at once.
 * Otherwise assignToXml binds the views before the header title and setupActivity fill them.
 */
package gr.brivetia.injectionservice.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.models.Tab2Item;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

public class Tab2ItemDetailsActivity extends AppCompatActivity {

    /**
     * Read once when the activity object is built, so the selection must be set before the
     * activity is started; later changes are not seen.
     */
    private Tab2Item item = Utils.getSelectedTab2item();

    private TextView tab2ItemDetailsToolbarTv;
    private TextView tab2ItemDetailsTitleTv;
    private TextView tab2ItemDetailsContentTv;

    private ImageView tab2ItemDetailsIv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        setContentView(R.layout.activity_tab2_item_details);

        // Finishing and returning here keeps the code below from dereferencing a null item.
        if(item==null){
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.tab2DetailsToolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewGroup viewGroup = findViewById((R.id.tab2DetailsContainer));
        LayoutTraverser.traverse(viewGroup);

        // Must run before the title is set below and before setupActivity, which write into these
        // views.
        assignToXml();

        // Greek text is used when the locale is Greek or no translation exists
        if(Utils.isGr() || item.getTitle().isEmpty()) {
            tab2ItemDetailsToolbarTv.setText(item.getTitleEl());
        }
        else{
            tab2ItemDetailsToolbarTv.setText(item.getTitle());
        }

        setupActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id android.R.id.home comes from the toolbar's back arrow, so it closes this screen.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void assignToXml(){
        tab2ItemDetailsToolbarTv = findViewById(R.id.tab2DetailsToolbarTv);
        tab2ItemDetailsTitleTv = findViewById(R.id.tab2ItemDetailsTitleTv);

        tab2ItemDetailsContentTv = findViewById(R.id.tab2ItemDetailsContentTv);

        tab2ItemDetailsIv = findViewById(R.id.tab2ItemDetailsIv);
    }

    private void setupActivity(){
        Glide.with(Tab2ItemDetailsActivity.this)
                .load(item.getImgUrl())
                .placeholder(R.mipmap.placeholder_img)
                .into(tab2ItemDetailsIv);

        // With a non-Greek locale and a title of "", the test is true and getTitleEl() is shown.
        if(Utils.isGr() || item.getTitle().isEmpty()) {
            tab2ItemDetailsTitleTv.setText(item.getTitleEl());
        }
        else{
            tab2ItemDetailsTitleTv.setText(item.getTitle());
        }

        // Content is chosen separately from the title, so an item with a translated title but
        // empty content shows the translated title and the Greek content.
        if(Utils.isGr() || item.getContent().isEmpty()) {
            tab2ItemDetailsContentTv.setText(item.getContentEl());
        }
        else{
            tab2ItemDetailsContentTv.setText(item.getContent());
        }
    }


}
