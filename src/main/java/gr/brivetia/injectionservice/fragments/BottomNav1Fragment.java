/*
 * Loads the current user's AppItems once each time its view is created and shows them in a list.
 * onCreateView starts the request through AppItemManager, and getUserAppItemsCallback later
 * switches between the list and the error text. The view fields set in onCreateView are what the
 * callback updates, so it relies on them having been set.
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
import gr.brivetia.injectionservice.adapters.BtmNav1RecyAdapter;
import gr.brivetia.injectionservice.managers.AppItemManager;
import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.utils.LayoutTraverser;

import java.util.List;

/**
 * The user's AppItems. The list arrives later through getUserAppItemsCallback; an empty list or a
 * failed call shows btmNav1ErrorTv instead.
 */
public class BottomNav1Fragment extends Fragment {
    /**
     * Kept so the callback can reach the host activity's context after onCreateView has returned.
     */
    private View view;
    private RecyclerView btmNav1Recy;
    private TextView btmNav1ErrorTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bottom_nav_1, container, false);
        LayoutTraverser.traverse((ViewGroup) view);
        btmNav1Recy = view.findViewById(R.id.btmNav1Recy);
        btmNav1ErrorTv = view.findViewById(R.id.btmNav1ErrorTv);
        // A new request is sent every time the view is recreated; nothing is cached between them.
        new AppItemManager().getUserAppItems(getContext(), this);
        return view;
    }

    public void getUserAppItemsCallback(List<AppItem> items, int status) {
        // Both a null list and an empty one take the error branch, so the user cannot tell a
        // failure from having no items.
        if (items != null && items.size() > 0) {
            btmNav1Recy.setVisibility(View.VISIBLE);
            btmNav1ErrorTv.setVisibility(View.GONE);
            // The view's context is the host activity, which BtmNav1RecyAdapter starts screens from.
            btmNav1Recy.setLayoutManager(new LinearLayoutManager(view.getContext()));
            btmNav1Recy.setAdapter(new BtmNav1RecyAdapter(items, view.getContext()));
        } else {
            btmNav1Recy.setVisibility(View.GONE);
            btmNav1ErrorTv.setVisibility(View.VISIBLE);
        }
    }
}
