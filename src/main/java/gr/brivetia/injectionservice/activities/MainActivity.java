/*
 * Splash screen that loads the app settings while the logo fades in, then opens PrimaryActivity.
 * Settings cached in the database, or defaults when none are stored, are installed in Utils before
 * the layout and its colors are set, and a fresh settings request then goes through
 * SettingsManager. The flags animationDone and apiCallDone let whichever of the fade end and
 * settingsCallback happens second start PrimaryActivity. When the request fails and nothing was
 * cached, a dialog retries on every dismissal; when a cached copy exists, the app goes on with it.
 */
package gr.brivetia.injectionservice.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.managers.SettingsManager;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

public class MainActivity extends AppCompatActivity {

    /**
     * True when the database held no settings, so defaults are in use and a failed request has no
     * cached values to fall back on.
     */
    private boolean initialDbValuesNull = false;
    /**
     * Set once settingsCallback has settled on settings; the fade's end reads it to decide whether
     * to move on.
     */
    private boolean apiCallDone = false;
    /**
     * Set when the fade ends; settingsCallback reads it for the same decision.
     */
    private boolean animationDone = false;
    private ImageView mainIv;
    private ConstraintLayout mainLayout;

    private DBUtils dbUtils = new DBUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Settings are installed before super.onCreate and before any parseColor below, because
        // those color calls read Utils.getSettings().
        Settings settings = dbUtils.getSettings();
        if (settings == null) {
            settings = new Settings();
            initialDbValuesNull = true;
        }
        Utils.setSettings(settings);
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        setContentView(R.layout.activity_main);
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); older
        // versions need no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
        mainLayout = findViewById(R.id.mainLayout);
        mainIv = findViewById(R.id.mainIv);
        mainLayout.setBackgroundColor(Color.parseColor(Utils.getSettings().getColorWhite()));
        LayoutTraverser.traverse(mainLayout);
        new SettingsManager().getSettings(this);
        animateLogo();
        new Utils().identifyLanguage(this);
    }

    private void animateLogo() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationDone = true;
                // If settings arrived during the fade, the screen waits a further 1000 ms before
                // opening PrimaryActivity; otherwise settingsCallback opens it as soon as it runs.
                if (apiCallDone) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, PrimaryActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mainIv.startAnimation(fadeInAnimation);
    }


    public void settingsCallback(Settings settings) {
        // A null argument means the request failed.
        if (settings != null) {
            dbUtils.saveSettings(settings);
            Utils.setSettings(settings);
            apiCallDone = true;
            if (animationDone) {
                startActivity(new Intent(MainActivity.this, PrimaryActivity.class));
                finish();
            }
        } else {
            // Each dismissal of the dialog sends a new request, so with no cache the loop repeats
            // until a request succeeds.
            if (initialDbValuesNull) {
                SweetAlertDialog dialog = Dialogs.initialInternetDialog(this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        new SettingsManager().getSettings(MainActivity.this);
                    }
                });
                dialog.show();
                // The confirm button is looked up only after show(), once the dialog has built its
                // views, and then tinted with the settings colors.
                Button btn = dialog.findViewById(R.id.confirm_button);
                btn.getBackground().setTint(Color.parseColor(Utils.getSettings().getColorButton()));
                btn.setTextColor(Color.parseColor(Utils.getSettings().getColorButtonText()));
            } else {
                apiCallDone = true;
                if (animationDone) {
                    startActivity(new Intent(MainActivity.this, PrimaryActivity.class));
                    finish();
                }
            }
        }
        // Repainted in every case, because new settings may have changed the background color set
        // in onCreate.
        mainLayout.setBackgroundColor(Color.parseColor(Utils.getSettings().getColorWhite()));
    }

}
