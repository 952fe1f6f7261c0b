/*
 * Home screen with four tiles. The vehicles, malfunction and my-rendezvous tiles need a stored
 * user with a non-empty token and otherwise show the not-logged-in dialog, while the
 * new-rendezvous tile always opens its screen. setUpView must run before setUpListeners, since the
 * listeners are attached to the layouts it looks up.
 */
package gr.brivetia.injectionservice.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.activities.MalfunctionActivity;
import gr.brivetia.injectionservice.activities.MoreTemplateActivity;
import gr.brivetia.injectionservice.activities.MyRendezvousActivity;
import gr.brivetia.injectionservice.activities.NewRendezvousActivity;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Dialogs;

public class HomeFragment extends Fragment {
    private View view;
    private ConstraintLayout myVehiclesLayout, malfunctionLayout, myRendezvousLayout, newRendezvousLayout;
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Order matters: setUpListeners dereferences the layout fields, which stay null until
        // setUpView has run.
        setUpView();
        setUpListeners();
        return view;
    }

    private void setUpView() {
        myVehiclesLayout = view.findViewById(R.id.constraintLayoutMyVehicles);
        malfunctionLayout = view.findViewById(R.id.constraintLayoutMalfunction);
        myRendezvousLayout = view.findViewById(R.id.constraintLayoutMyRendezvous);
        newRendezvousLayout  =view.findViewById(R.id.constraintLayoutNewRendezvous);
    }

    private void setUpListeners() {
        myVehiclesLayout.setOnClickListener(v -> {
            if (userLoggedIn()) {
                // requireContext throws if the fragment has been detached by the time the tile is
                // tapped, while the dialog branch uses getContext.
                Intent intent = new Intent(requireContext(), MoreTemplateActivity.class);
                // The vehicles screen is MoreTemplateActivity chosen by the "myVehicle" type
                // string, not an activity of its own.
                intent.putExtra("type", "myVehicle");
                startActivity(intent);
            } else {
                Dialogs.userNotLoggedInDialog(getContext()).show();
            }
        });

        malfunctionLayout.setOnClickListener(v -> {
            if (userLoggedIn()) {
                Intent intent = new Intent(requireContext(), MalfunctionActivity.class);
                startActivity(intent);
            } else {
                Dialogs.userNotLoggedInDialog(getContext()).show();
            }

        });

        myRendezvousLayout.setOnClickListener(v -> {
            if (userLoggedIn()) {
                Intent intent = new Intent(requireContext(), MyRendezvousActivity.class);
                startActivity(intent);
            } else {
                Dialogs.userNotLoggedInDialog(getContext()).show();
            }
        });

        // No login check here, unlike the three tiles above.
        newRendezvousLayout.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), NewRendezvousActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Reads the stored user on every call, so the check follows logins and logouts made elsewhere;
     * a null user, null token or empty token all count as logged out.
     */
    private boolean userLoggedIn() {
        User userTmp;
        DBUtils dbUtils = new DBUtils();
        userTmp = dbUtils.getUser();
        return userTmp != null && userTmp.getToken() != null && !userTmp.getToken().isEmpty();
    }
}
