/*
 * Inflates the contact layout and passes its root through LayoutTraverser before returning it.
 */
package gr.brivetia.injectionservice.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.utils.LayoutTraverser;

/**
 * Contact details. LayoutTraverser fills every text and icon from the settings.
 */
public class BottomNavContactFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_nav_contact, container, false);
        // The cast requires the layout root to be a ViewGroup.
        LayoutTraverser.traverse((ViewGroup) view);
        return view;
    }
}
