/*
 * Shows one of several secondary screens inside a single layout with a toolbar and a container,
 * chosen by the "type" string in the starting Intent. onCreate inflates the layout and calls
 * setUpView, which looks up the views, colours the system bars from the shared settings and
 * dispatches on type. Each fragment branch clears the fragment back stack, puts a new fragment
 * into templateContainer and sets the toolbar title. The "malfunction" branch starts another
 * activity instead. The back arrow and the system back key both close the whole activity rather
 * than stepping back through fragments.
 */
package gr.brivetia.injectionservice.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.fragments.BottomNav1Fragment;
import gr.brivetia.injectionservice.fragments.NavPpFragment;
import gr.brivetia.injectionservice.fragments.NavProfileFragment;
import gr.brivetia.injectionservice.fragments.NavSettingsFragment;
import gr.brivetia.injectionservice.fragments.NavTosFragment;
import gr.brivetia.injectionservice.utils.Utils;

public class MoreTemplateActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView title;
    private ImageButton backButton;
    /**
     * Read once from the Intent and compared case-sensitively, so "Profile" matches no branch.
     */
    private String type;
    private ConstraintLayout templateContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_template);

        // The order matters: setUpListeners uses backButton, which setUpView assigns.
        setUpView();
        setUpListeners();
    }

    private void setUpListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setUpView() {

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
        // settings must hold valid colour strings.
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));

        this.toolbar = findViewById(R.id.toolbarTemplate);
        this.title = findViewById(R.id.textViewTemplateTitle);
        this.backButton = findViewById(R.id.imageButtonTemplateBack);
        this.templateContainer = findViewById(R.id.templateContainer);

        // These calls run last, so they set the final colours: both bars end up in the primary
        // dark colour, replacing the toolbar colour set on the status bar above.
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));

        // Precondition: the Intent must carry extras with a "type" string, or this line throws a
        // NullPointerException before any screen is shown.
        type = getIntent().getExtras().getString("type");

        // A value that matches no branch leaves templateContainer empty and the title unset.
        if(type.equals("profile")){
            summonMenuProfile();
        } else if(type.equals("tos")){
            summonMenuTos();
        } else if(type.equals("pp")){
            summonMenuPp();
        } else if(type.equals("settings")){
            summonMenuSettings();
        } else if(type.equals("myVehicle")){
            summonMyVehicle();
        } else if(type.equals("malfunction")){
            summonMalfunction();
        } else if(type.equals("myRendezvous")){
            summonMyRendezvous();
        } else if(type.equals("newRendezvous")){
            summonNewRendezvous();
        }

    }

    private void summonMyRendezvous() {
    }

    private void summonNewRendezvous() {
    }

    private void summonMyVehicle(){
        // Popping every back stack entry first, before the new transaction is queued, keeps
        // repeated calls from piling up entries.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.templateContainer, new BottomNav1Fragment());
        // The entry is recorded, but onBackPressed finishes the activity, so a back press never
        // pops it on its own.
        ft.addToBackStack(null);
        ft.commit();
        // The title is set at once, even though commit() applies the fragment change later on the
        // main thread.
        title.setText(getString(R.string.my_vehicles));
    }

    private void summonMalfunction() {
        // The damage report is a screen of its own, which takes this one's place.
        startActivity(new Intent(this, MalfunctionActivity.class));
        finish();
    }

    /**
     * Uses the same four steps as summonMyVehicle and differs only in the fragment and the title
     * string; keep the pop, replace, addToBackStack, commit order when adding a screen.
     */
    public void summonMenuProfile(){
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.templateContainer, new NavProfileFragment());
        ft.addToBackStack(null);
        ft.commit();
        title.setText(getString(R.string.nav_profile));
    }

    public void summonMenuTos(){
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.templateContainer, new NavTosFragment());
        ft.addToBackStack(null);
        ft.commit();
        title.setText(getString(R.string.nav_tos));
    }

    public void summonMenuPp(){
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.templateContainer, new NavPpFragment());
        ft.addToBackStack(null);
        ft.commit();
        title.setText(getString(R.string.nav_pp));
    }

    public void summonMenuSettings(){
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.templateContainer, new NavSettingsFragment());
        ft.addToBackStack(null);
        ft.commit();
        title.setText(getString(R.string.nav_settings));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
