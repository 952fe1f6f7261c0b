/*
 * Lets a signed-in user turn push notifications on or off. Each user toggle sends the change
 * through UserManager.updateSettings, then disables the switch and shows a loading dialog until
 * updateSettingsCallback reports the outcome. On each resume the switch is set from the stored
 * User. The changeNotFromUser flag marks such programmatic setChecked calls so the change listener
 * skips them instead of sending an update. A reply carrying a user with a token is saved through
 * DBUtils. Any other reply restores the stored value and shows a connection-error dialog.
 */
package gr.brivetia.injectionservice.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.managers.UserManager;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.LayoutTraverser;

public class NavSettingsFragment extends Fragment {

    private View view;
    private Context context;
    /**
     * Non-null only while an update is pending; it is dismissed and cleared in
     * updateSettingsCallback.
     */
    private SweetAlertDialog loadingDialog;

    private Switch settingsNotificationsPushSwitch;

    /**
     * True only when the next checked-change event comes from code rather than the user; the
     * listener clears it as it consumes that event.
     */
    private boolean changeNotFromUser = false;

    public NavSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_nav_settings, container, false);
        initialize();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        this.context = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupFragment();
    }

    private void initialize() {
        LayoutTraverser.traverse((ViewGroup) view);

        assignToXml();
        settingsNotificationsPushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Swallows exactly one programmatic change, so restoring the stored value does not
            // send a request.
            if(changeNotFromUser) {
                changeNotFromUser = false;
                return;
            }

            User user = new DBUtils().getUser();
            // The User read here is changed but not saved; it reaches storage only if
            // updateSettingsCallback receives a user with a token.
            user.setSettingsPushEnabled(isChecked);

            // Blocks further toggles while the request is in flight; updateSettingsCallback
            // re-enables it on every outcome.
            settingsNotificationsPushSwitch.setEnabled(false);
            UserManager um = new UserManager();
            um.updateSettings(this, user);

            // Dismisses any earlier dialog first so that only one loading dialog exists at a time.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = Dialogs.loadingDialog(context);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        });
    }

    private void assignToXml() {
        settingsNotificationsPushSwitch = view.findViewById(R.id.settingsNotificationsPushSwitch);
    }

    private void setupFragment() {
        User user = new DBUtils().getUser();
        if(user != null && user.getToken() != null && !user.getToken().isEmpty()) {
            // Uses the same signed-in test as the profile screen: a non-null user with a non-empty
            // token.
            settingsNotificationsPushSwitch.setEnabled(true);

            // The listener only fires when the checked state actually changes
            changeNotFromUser = settingsNotificationsPushSwitch.isChecked() != user.isSettingsPushEnabled();
            // For example, if the switch is off and the stored value is true, the flag becomes
            // true, setChecked(true) fires the listener, and the listener clears the flag. If both
            // are already equal, the flag stays false and nothing fires.
            settingsNotificationsPushSwitch.setChecked(user.isSettingsPushEnabled());
        }
        else {
            // With no signed-in user the switch is only disabled; its checked state is left as it
            // was.
            settingsNotificationsPushSwitch.setEnabled(false);
        }
    }

    /**
     * A user with a non-empty token means success; null or a token-less user is treated as a
     * failed update.
     */
    public void updateSettingsCallback(User user) {
        settingsNotificationsPushSwitch.setEnabled(true);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if(user != null && user.getToken() != null && !user.getToken().isEmpty()) {
            new DBUtils().saveUser(user);
            // Applies the value the server returned. When it already matches the switch, as after
            // a plain toggle, no change event fires.
            settingsNotificationsPushSwitch.setChecked(user.isSettingsPushEnabled());
        }
        else {
            // The stored user still holds the value from before the toggle, because the listener
            // never saved its change.
            user = new DBUtils().getUser();
            // Revert the switch without sending another update
            changeNotFromUser = settingsNotificationsPushSwitch.isChecked() != user.isSettingsPushEnabled();
            settingsNotificationsPushSwitch.setChecked(user.isSettingsPushEnabled());
            // Uses the context from onAttach to show the dialog.
            Dialogs.genericConnectionErrorDialog(context);
        }
    }
}
