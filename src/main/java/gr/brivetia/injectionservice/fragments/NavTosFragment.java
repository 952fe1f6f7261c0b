/*
 * Shows one block of text from the app-wide settings, either the getTextTos() value or the
 * getTextTosEl() value, as plain text or as parsed HTML. The text is chosen and set once when the
 * view is created, and is not refreshed on resume.
 */
package gr.brivetia.injectionservice.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

public class NavTosFragment extends Fragment {

    private View view;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private Context context;

    private TextView tosTv;

    public NavTosFragment() {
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
        view = inflater.inflate(R.layout.fragment_nav_tos, container, false);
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

    private void initialize() {
        // Runs over the whole inflated tree before the text view is looked up and filled.
        LayoutTraverser.traverse((ViewGroup) view);

        tosTv = view.findViewById(R.id.tosTv);

        // There are four outcomes. The HTML flag picks Html.fromHtml or raw text, and in either
        // branch getTextTosEl() wins when isGr() is true or getTextTos() is empty. For example,
        // with isGr() false and getTextTos() equal to "", the getTextTosEl() text is still shown.
        // getTextTos() must be non-null for the isEmpty() check.
        if(Utils.getSettings().isTosHtml()) {
            if(Utils.isGr() || Utils.getSettings().getTextTos().isEmpty()){
                tosTv.setText(Html.fromHtml(Utils.getSettings().getTextTosEl()));
            }
            else{
                tosTv.setText(Html.fromHtml(Utils.getSettings().getTextTos()));
            }
        }
        else {
            // Same choice of source as the HTML branch; only the rendering differs.
            if(Utils.isGr() || Utils.getSettings().getTextTos().isEmpty()){
                tosTv.setText(Utils.getSettings().getTextTosEl());
            }
            else{
                tosTv.setText(Utils.getSettings().getTextTos());
            }
        }
    }
}
