/*
 * Shows the "more" tab: a profile row, terms, privacy and settings rows, and a button labelled
 * either logout or login. Each row opens MoreTemplateActivity with its own "type" extra string.
 * Only the profile row first checks for a stored user with a non-empty token; without one it shows
 * the not-logged-in dialog instead. The button hands its click to the host PrimaryActivity and
 * relabels itself to login once that activity reports the logout.
 */
package gr.brivetia.injectionservice.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.activities.MoreTemplateActivity;
import gr.brivetia.injectionservice.activities.PrimaryActivity;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.OnUserLoggedOutInterface;

public class BottomNavMoreFragment extends Fragment {
    private View view;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private Context context;
    private Button logoutButton;
    private ConstraintLayout profileLayout, tosLayout, ppLayout, settingsLayout;
    public BottomNavMoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_bottom_nav_more, container, false);

        // Runs before the view is returned because initialize looks up children of the freshly
        // inflated view and attaches listeners to them.
        initialize();
        return view;
    }

    private void initialize(){
        profileLayout = view.findViewById(R.id.profileLayout);
        tosLayout = view.findViewById(R.id.tosLayout);
        ppLayout = view.findViewById(R.id.ppLayout);
        settingsLayout = view.findViewById(R.id.settingsLayout);
        logoutButton = view.findViewById(R.id.buttonLogout);
        // The label is chosen once, when the view is created; afterwards it changes only through
        // the logout callback below.
        if (userLoggedIn()) {
            logoutButton.setText(R.string.nav_logout);
        } else {
            logoutButton.setText(R.string.login);
        }

        profileLayout.setOnClickListener(v -> {
            if (userLoggedIn()) {
                Intent intent = new Intent(getContext(), MoreTemplateActivity.class);
                intent.putExtra("type", "profile");
                startActivity(intent);
            } else {
                Dialogs.userNotLoggedInDialog(getContext()).show();
            }
        });

        tosLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), MoreTemplateActivity.class);
            intent.putExtra("type", "tos");
            startActivity(intent);
        });

        ppLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), MoreTemplateActivity.class);
            intent.putExtra("type", "pp");
            startActivity(intent);
        });

        settingsLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), MoreTemplateActivity.class);
            intent.putExtra("type", "settings");
            startActivity(intent);
        });

        // Every click goes to the host, whatever the label says, and the cast requires this
        // fragment to be hosted by PrimaryActivity.
        logoutButton.setOnClickListener(view -> {
            ((PrimaryActivity) requireActivity()).sidemenuLogoutClicked(new OnUserLoggedOutInterface() {
                @Override
                public void onUserLoggedOut() {
                    // Runs the interface's default onUserLoggedOut before relabelling the button.
                    OnUserLoggedOutInterface.super.onUserLoggedOut();
                    logoutButton.setText(R.string.login);
                }
            });
        });
    }

    /**
     * Reads the stored user afresh on each call, so a login or logout made elsewhere shows up on
     * the next click; a missing user, a null token or an empty token all count as logged out.
     */
    private boolean userLoggedIn() {
        User userTmp;
        DBUtils dbUtils = new DBUtils();
        userTmp = dbUtils.getUser();
        return userTmp != null && userTmp.getToken() != null && !userTmp.getToken().isEmpty();
    }
}
