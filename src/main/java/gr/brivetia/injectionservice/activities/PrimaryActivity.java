/*
 * Hosts the main screen: a toolbar, a navigation drawer styled and filtered by the values from
 * Utils.getSettings(), and a container whose fragment the drawer swaps. Each summonMenu method
 * clears the fragment back stack before adding its own entry. Only home's entry is named "HOME",
 * which onBackPressed checks when deciding to finish. Logout has two steps that share the
 * loadingDialog field: sidemenuLogoutClicked shows a blocking loading dialog and starts
 * UserManager.logout, and logoutCallback, when called, dismisses that dialog and reports the
 * result.
 */
package gr.brivetia.injectionservice.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.fragments.NavHomeFragment;
import gr.brivetia.injectionservice.fragments.NavPpFragment;
import gr.brivetia.injectionservice.fragments.NavProfileFragment;
import gr.brivetia.injectionservice.fragments.NavSettingsFragment;
import gr.brivetia.injectionservice.fragments.NavTosFragment;
import gr.brivetia.injectionservice.managers.UserManager;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.OnUserLoggedOutInterface;
import gr.brivetia.injectionservice.utils.Utils;

public class PrimaryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{


    /**
     * Loading dialog for a logout in progress, or null when none is showing; sidemenuLogoutClicked
     * sets it and logoutCallback clears it.
     */
    private SweetAlertDialog loadingDialog;
    private TextView primaryToolbarTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // settings color used here and in setupNavDrawer must be a valid color string.
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        setContentView(R.layout.activity_primary);

        Toolbar toolbar = findViewById(R.id.primaryToolbar);
        // The toolbar's own title is blanked because primaryToolbarTv carries the visible title,
        // set by the summonMenu methods.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        NavigationView navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(PrimaryActivity.this);
        // Must run after setContentView, because it looks up the drawer header views by id from
        // the inflated layout.
        setupNavDrawer(navView);

        ViewGroup viewGroup = findViewById((R.id.primarySuperContent));
        LayoutTraverser.traverse(viewGroup);

        // Has to be assigned before any summonMenu method other than home runs, since those write
        // to it; summonMenuHome leaves its text as it is.
        primaryToolbarTv = findViewById(R.id.primaryToolbarTv);

        // Runs on every onCreate, so a recreated activity also drops its restored fragments and
        // starts again at home.
        summonMenuHome();


        // Push token setup only happens when a stored user exists.
        if(!(new DBUtils().getUser() == null)) {
            new Utils().setupPushToken();
        }

    }

    @Override
    public void onBackPressed() {
        // The back-stack counts below are read after super.onBackPressed has handled the press.
        // For example, with only a profile entry on the stack, that entry is popped, the count
        // becomes 0 and the else branch finishes the activity.
        super.onBackPressed();

        // Close the activity once only the home entry (or nothing) is left on the back stack
        if( (getSupportFragmentManager().getBackStackEntryCount()>0)){
            if((getSupportFragmentManager().getBackStackEntryCount() ==1) && (getSupportFragmentManager().getBackStackEntryAt(0).getName().equals("HOME"))){
                finish();
            }
            else{
                // More than one entry remains, or the single one is not home, so the activity
                // stays open and shows the fragment underneath.
                return;
            }

        }else{
            finish();
        }
    }

    /**
     * Colors the drawer and its header from settings, loads the header image, then hides menu
     * items whose settings flag is off.
     */
    private void setupNavDrawer(NavigationView navView){
        navView.setBackgroundColor(Color.parseColor(Utils.getSettings().getColorNavDrawer()));
        // Each row of states is paired with the color at the same index. Every color here is the
        // same settings value, so text and icons keep one color whether an item is checked,
        // enabled, pressed or focused.
        int states[][] = {{android.R.attr.state_checked},{android.R.attr.state_enabled}, {android.R.attr.state_pressed},
                {android.R.attr.state_focused},{android.R.attr.state_pressed}};
        int colors[] = {Color.parseColor(Utils.getSettings().getColorNavDrawerText()), Color.parseColor(Utils.getSettings().getColorNavDrawerText()),
                Color.parseColor(Utils.getSettings().getColorNavDrawerText()), Color.parseColor(Utils.getSettings().getColorNavDrawerText()),
                Color.parseColor(Utils.getSettings().getColorNavDrawerText())};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        navView.setItemTextColor(colorStateList);
        navView.setItemIconTintList(new ColorStateList(states, new int[]{
                Color.parseColor(Utils.getSettings().getColorNavDrawerIcon()),
                Color.parseColor(Utils.getSettings().getColorNavDrawerIcon()),
                Color.parseColor(Utils.getSettings().getColorNavDrawerIcon()),
                Color.parseColor(Utils.getSettings().getColorNavDrawerIcon()),
                Color.parseColor(Utils.getSettings().getColorNavDrawerIcon())
        }));
        findViewById(R.id.navHeaderLayout).setBackgroundColor(Color.parseColor(Utils.getSettings().getColorNavDrawerHeader()));
        // Glide shows the placeholder until the header image from the settings URL has loaded.
        Glide.with(PrimaryActivity.this)
                .load(Utils.getSettings().getNavHeaderImageUrl())
                .placeholder(R.mipmap.placeholder_img)
                .into((ImageView) findViewById(R.id.navHeaderIv));

        // A menu item whose flag is off is both disabled and hidden, so it can be neither seen nor
        // selected. Ids not checked here stay as the layout defines them.
        for(int i =0; i<navView.getMenu().size(); i++){
            int id = navView.getMenu().getItem(i).getItemId();
            if(id == R.id.nav_home){
                if(!Utils.getSettings().isNavHomeEnabled()){
                    navView.getMenu().getItem(i).setEnabled(false);
                    navView.getMenu().getItem(i).setVisible(false);
                }
            }
            else if(id == R.id.nav_profile){
                if(!Utils.getSettings().isNavProfileEnabled()){
                    navView.getMenu().getItem(i).setEnabled(false);
                    navView.getMenu().getItem(i).setVisible(false);
                }
            }
            else if(id == R.id.nav_tos){
                if(!Utils.getSettings().isNavTosEnabled()){
                    navView.getMenu().getItem(i).setEnabled(false);
                    navView.getMenu().getItem(i).setVisible(false);
                }
            }
            else if(id == R.id.nav_pp){
                if(!Utils.getSettings().isNavPpEnabled()){
                    navView.getMenu().getItem(i).setEnabled(false);
                    navView.getMenu().getItem(i).setVisible(false);
                }
            }
            else if(id == R.id.nav_settings){
                if(!Utils.getSettings().isNavSettingsEnabled()){
                    navView.getMenu().getItem(i).setEnabled(false);
                    navView.getMenu().getItem(i).setVisible(false);
                }
            }
            else if(id == R.id.nav_logout){
                if(!Utils.getSettings().isNavLogoutEnabled()){
                    navView.getMenu().getItem(i).setEnabled(false);
                    navView.getMenu().getItem(i).setVisible(false);
                }
            }
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_home) {
            summonMenuHome();
        } else if (id == R.id.nav_profile) {
            summonMenuProfile();
        } else if (id == R.id.nav_tos) {
            summonMenuTos();
        } else if (id == R.id.nav_pp) {
            summonMenuPp();
        } else if (id == R.id.nav_settings) {
            summonMenuSettings();
        } else if (id == R.id.nav_logout) {
            // The listener adds nothing beyond the interface's default onUserLoggedOut.
            sidemenuLogoutClicked(new OnUserLoggedOutInterface() {
                @Override
                public void onUserLoggedOut() {
                    OnUserLoggedOutInterface.super.onUserLoggedOut();

                }
            });
        }

        // The drawer closes after any item, even an unrecognized id. Returning true marks the
        // tapped item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    private void summonMenuHome() {
        // The inclusive pop with a null name removes every entry. It is queued before the commit
        // below, so the new fragment ends up as the only entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.primaryContainer, new NavHomeFragment());
        // This name is the one onBackPressed compares against to recognize the home screen.
        transaction.addToBackStack("HOME");
        transaction.commit();
    }

    public void summonMenuProfile() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.primaryContainer, new NavProfileFragment());
        // Unnamed entries never equal "HOME", so pressing back from these screens goes to the else
        // branch of onBackPressed and finishes.
        transaction.addToBackStack(null);
        transaction.commit();
        primaryToolbarTv.setText(getString(R.string.nav_profile));
    }

    public void summonMenuTos() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.primaryContainer, new NavTosFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        primaryToolbarTv.setText(getString(R.string.nav_tos));
    }

    public void summonMenuPp() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.primaryContainer, new NavPpFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        primaryToolbarTv.setText(getString(R.string.nav_pp));
    }

    public void summonMenuSettings() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.primaryContainer, new NavSettingsFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        primaryToolbarTv.setText(getString(R.string.nav_settings));
    }


    /**
     * Only a stored user with a non-empty token goes through a logout call. A missing user, or a
     * null or empty token, opens LoginActivity instead.
     */
    public void sidemenuLogoutClicked(OnUserLoggedOutInterface onUserLoggedOutInterface) {

        User u = new DBUtils().getUser();
        if (u != null && (u.getToken() != null && !u.getToken().isEmpty())) {

            // A dialog left from an earlier tap is dismissed first, so a repeated logout never
            // leaves an unreachable dialog on screen.
            if (loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = Dialogs.loadingDialog(PrimaryActivity.this);
            // The user cannot dismiss the dialog by back or outside touch; it goes away only
            // through logoutCallback or the earlier-tap check above.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            UserManager um = new UserManager();
            um.logout(PrimaryActivity.this, onUserLoggedOutInterface);

        } else {
            Intent intent = new Intent(PrimaryActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    public void changePrimaryActivityTitle(String title){
        primaryToolbarTv.setText(title);
    }


    /**
     * Ends the logout started in sidemenuLogoutClicked. It always removes the loading dialog, then
     * shows either a success or a failure dialog.
     */
    public void logoutCallback(boolean success){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (success) {
            // The local user is cleared only on success; on failure the stored user and token
            // stay, so a later tap tries the logout again.
            new DBUtils().dbLogout();
            Dialogs.logoutSuccessDialog(this,new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // This activity's onResume only calls super.onResume, so nothing further is
                    // refreshed here.
                    PrimaryActivity.this.onResume();
                }
            });
            // Records the login change in shared Utils state for other code to read.
            Utils.setLoginStatusChanged(true);
        }
        else{
            Dialogs.logoutFailureDialog(PrimaryActivity.this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
