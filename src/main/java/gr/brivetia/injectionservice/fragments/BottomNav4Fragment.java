/*
 * Shows the Tab4Items from the settings already held by Utils, so it makes no network call. A null
 * or empty list hides the RecyclerView and shows the error text instead.
 */
package gr.brivetia.injectionservice.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.adapters.BtmNav4RecyAdapter;
import gr.brivetia.injectionservice.models.Tab4Item;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.List;

/**
 * The settings' Tab4Items; btmNav4ErrorTv is shown instead when there are none.
 */
public class BottomNav4Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_nav_4, container, false);
        LayoutTraverser.traverse((ViewGroup) view);
        RecyclerView btmNav4Recy = view.findViewById(R.id.btmNav4Recy);
        TextView btmNav4ErrorTv = view.findViewById(R.id.btmNav4ErrorTv);

        // Read on each onCreateView, so a new settings object is picked up when the view is
        // rebuilt.
        List<Tab4Item> items = Utils.getSettings().getTab4Items();
        if (items != null && items.size() > 0) {
            btmNav4Recy.setVisibility(View.VISIBLE);
            btmNav4ErrorTv.setVisibility(View.GONE);
            // A new layout manager and adapter are created on every onCreateView.
            btmNav4Recy.setLayoutManager(new LinearLayoutManager(getContext()));
            btmNav4Recy.setAdapter(new BtmNav4RecyAdapter(items, getContext()));
        } else {
            btmNav4Recy.setVisibility(View.GONE);
            btmNav4ErrorTv.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
