/*
 * Shows the stored user's first name, last name, phone and email, or a login prompt when no stored
 * user has a non-empty token. The views are looked up once in onCreateView. onResume reads the
 * user from DBUtils again each time, so coming back from LoginActivity switches which view is
 * visible. The prompt opens LoginActivity using the context captured in onAttach.
 */
package gr.brivetia.injectionservice.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.activities.LoginActivity;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.LayoutTraverser;

public class NavProfileFragment extends Fragment {

    private View view;
    /**
     * Holds the attached context; it is needed to build the LoginActivity intent and is null after
     * onDetach.
     */
    private Context context;

    private TextView profileFirstNameTv;
    private TextView profileLastNameTv;
    private TextView profilePhoneTv;
    private TextView profileEmailTv;
    private TextView profileLoginTv;
    private ScrollView profileScrollView;

    public NavProfileFragment() {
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
        view = inflater.inflate(R.layout.fragment_nav_profile, container, false);
        // Must run here because onCreateView precedes onResume, and setupFragment dereferences the
        // fields assigned by assignToXml.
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
        // Re-reads the stored user on every resume, so a login or logout done elsewhere is
        // reflected when the screen returns.
        setupFragment();
    }

    private void initialize() {
        LayoutTraverser.traverse((ViewGroup) view);

        assignToXml();
    }

    private void assignToXml() {
        profileFirstNameTv = view.findViewById(R.id.profileFirstNameTv);
        profileLastNameTv = view.findViewById(R.id.profileLastNameTv);
        profilePhoneTv = view.findViewById(R.id.profilePhoneTv);
        profileEmailTv = view.findViewById(R.id.profileEmailTv);
        profileScrollView = view.findViewById(R.id.profileScrollView);
        profileLoginTv = view.findViewById(R.id.profileLoginTv);
    }

    private void setupFragment() {
        User user = new DBUtils().getUser();
        // A user counts as signed in only if it exists and its token is non-null and non-empty, so
        // a stored user with an empty token gets the login prompt.
        if(user != null && user.getToken() != null && !user.getToken().isEmpty()) {
            profileScrollView.setVisibility(View.VISIBLE);
            profileLoginTv.setVisibility(View.GONE);

            profileFirstNameTv.setText(user.getFirstName());
            profileLastNameTv.setText(user.getLastName());
            profilePhoneTv.setText(user.getPhone());
            profileEmailTv.setText(user.getEmail());
        }
        else {
            // Hiding the scroll view leaves the previous user's texts in place; only visibility
            // changes.
            profileScrollView.setVisibility(View.GONE);
            profileLoginTv.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every resume, replacing the old one. It is set in both
        // branches, but a GONE view receives no clicks.
        profileLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context from onAttach, which is non-null while the fragment is resumed.
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        });
    }
}
