/*
 * Signs a user in with email and password, and lets them ask for a password change by email. The
 * button handlers build each request, pass it to UserManager together with this activity, and then
 * show a loading dialog the user cannot cancel. loginCallback and changePasswordCallback dismiss
 * that dialog and show the outcome. A successful login stores the user, flags the login change,
 * sets up the push token and replaces this screen with PrimaryActivity. Both flows share the
 * loadingDialog field, so only one loading dialog is referenced at a time.
 */
package gr.brivetia.injectionservice.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.managers.UserManager;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.Utils;

public class LoginActivity extends AppCompatActivity {

    private EditText loginEmailEt;
    private EditText loginPasswordEt;
    private Button loginBtn;
    private ConstraintLayout loginContainer;
    private ImageButton imageButtonBack;
    private SweetAlertDialog loadingDialog;
    private TextView changePassword;
    private EditText editTextEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Color.parseColor throws on a string it cannot parse, so the settings held in Utils must
        // contain valid color strings before this screen opens.
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.loginToolbar);
        // The default title is blanked because the layout's own loginToolbarTv shows the screen
        // title instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        loginContainer = findViewById(R.id.loginContainer);
        assignToXml();
        TextView loginToolbarTv = findViewById(R.id.loginToolbarTv);
        loginToolbarTv.setText(getString(R.string.login));
        setupActivity();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow closes the screen, the same as the back image button.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * otherwise return null for every field.
     */
    private void assignToXml(){
        loginEmailEt = findViewById(R.id.loginEmailEt);
        loginPasswordEt = findViewById(R.id.loginPasswordEt);
        loginBtn = findViewById(R.id.loginBtn);
        changePassword = findViewById(R.id.textViewChangePassword);
        imageButtonBack = findViewById(R.id.imageButtonBack);
    }

    private void setupActivity(){
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email and password are sent exactly as typed, with no empty or format check,
                // unlike the change-password flow.
                User user = new User();
                user.setEmail(loginEmailEt.getText().toString());
                user.setPassword(loginPasswordEt.getText().toString());
                new UserManager().login(LoginActivity.this,user);
                // Any earlier loading dialog is dismissed before the field is replaced, so no
                // dialog stays on screen without a reference that could later dismiss it.
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = Dialogs.loadingDialog(LoginActivity.this);
                // Back presses and outside touches cannot close it, so only the callbacks below
                // remove the dialog.
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeChangePasswordDialog();
            }
        });
    }

    public void makeChangePasswordDialog(){
        // A new EditText is made on every call and stored in the field, because
        // makeChangePasswordCall and isInputValid read the email from it after confirm is pressed.
        editTextEmail = new EditText(this);
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.fill_email))
                .setConfirmText(getString(R.string.ok))
                .setCancelText(getString(R.string.cancel))
                .setCustomView(editTextEmail)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The request is made first and the dialog is dismissed after; when
                        // validation fails, an error dialog opens on top instead.
                        makeChangePasswordCall();
                        sweetAlertDialog.dismiss();
                    }
                });
        dialog.show();
    }

    public void makeChangePasswordCall(){
        // Invalid input shows an error dialog whose confirm reopens the email dialog, so no
        // request is sent and no loading dialog appears.
        if (!isInputValid()){
            return;
        }
        new UserManager().changePassword(editTextEmail.getText().toString(),this);
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = Dialogs.loadingDialog(LoginActivity.this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * The success flag only chooses which result dialog appears; the loading dialog is dismissed
     * either way.
     */
    public void changePasswordCallback(boolean success){
        if (loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (!success){
            Dialogs.changePasswordFailureDialog(this);
        }else {
            Dialogs.changePasswordSuccessDialog(this);
        }
    }

    public void loginCallback(User user){
        if (loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // A missing user, a null token or an empty token all count as failure; for example a user
        // returned with token "" gets the failure dialog and nothing is saved.
        if (user==null || user.getToken()==null || user.getToken().isEmpty()){
            Dialogs.loginFailureDialog(this);
        }else {
            // The user is saved before PrimaryActivity starts, and finish removes this screen from
            // the back stack so back does not return to the login form.
            new DBUtils().saveUser(user);
            Utils.setLoginStatusChanged(true);
            new Utils().setupPushToken();
            startActivity(new Intent(this, PrimaryActivity.class));
            finish();
        }
    }

    /**
     * The checks run in order: empty text first, then a full match against Utils.pattern, since
     * matches() needs the whole string to fit and not just a part of it. Each failure reopens the
     * email dialog after its error is confirmed.
     */
    private boolean isInputValid() {
        if (editTextEmail.getText().toString().isEmpty()) {
            Dialogs.invalidInputDialog(this, getString(R.string.fill_email))
                    .setConfirmClickListener((new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            makeChangePasswordDialog();
                        }
                    }))
                    .show();
            return false;
        } else if (!Utils.pattern.matcher(editTextEmail.getText().toString()).matches()) {
            Dialogs.invalidInputDialog(this, getString(R.string.fill_valid_email))
                    .setConfirmClickListener((new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            makeChangePasswordDialog();
                        }
                    }))
                    .show();
            return false;
        }
        return true;
    }

}
