/*
 * Hosts a bottom navigation bar and swaps the fragment shown in the container above it. initialize
 * sets the activity title, styles the bar from Utils.getSettings, registers the item listener and
 * then selects the first item, which fires that listener and loads HomeFragment. The four items
 * swap in the home, contact, BottomNav4Fragment and more fragments and set the PrimaryActivity
 * title. Labels come from the settings: when Utils.isGr() is false and the plain text is non-empty
 * that text is used, otherwise its El variant.
 */
package gr.brivetia.injectionservice.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.activities.PrimaryActivity;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

public class NavHomeFragment extends Fragment {
    private View view;
    /**
     * Set in onAttach and cleared in onDetach; initialize and the item listener cast it to
     * PrimaryActivity, so they need the fragment attached to that activity.
     */
    private Context context;
    private BottomNavigationView navHomeBtmNav;
    public NavHomeFragment() {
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
        view = inflater.inflate(R.layout.fragment_nav_home, container, false);
        // onAttach has already run by this point, so context is set when initialize casts it.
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
        context = null;
        super.onDetach();
    }

    private void initialize() {
        // The cast needs the inflated root of fragment_nav_home to be a ViewGroup.
        LayoutTraverser.traverse((ViewGroup) view);
        // Uses the plain first-item label only when Utils.isGr() is false and the settings'
        // primary toolbar text is non-empty; otherwise it uses the El label.
        if (!Utils.isGr() && !Utils.getSettings().getTextPrimaryToolbar().isEmpty()) {
            ((PrimaryActivity) context).changePrimaryActivityTitle(Utils.getSettings().getTextBottomNav1());
        } else {
            ((PrimaryActivity) context).changePrimaryActivityTitle(Utils.getSettings().getTextBottomNav1El());
        }
        // setupBtmNav must come first because setupMenus and the selection below both use
        // navHomeBtmNav, which only setupBtmNav looks up.
        setupBtmNav();
        setupMenus();
        // Selecting after setupMenus makes the listener run for the first item, which sets the
        // title and puts HomeFragment in the container; selecting before the listener is
        // registered would leave the container as inflated.
        navHomeBtmNav.setSelectedItemId(R.id.btm_nav_1);
    }

    private void setupBtmNav() {
        navHomeBtmNav = view.findViewById(R.id.navHomeBtmNav);
        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so every
        // colour in the settings must be in a form it accepts, such as #RRGGBB.
        navHomeBtmNav.setBackgroundColor(Color.parseColor(Utils.getSettings().getColorPrimary()));
        // States are matched in order and the first match wins: an item without state_checked gets
        // the inactive colour, and the checked item gets the active colour.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, //unchecked
                        new int[]{android.R.attr.state_checked} //checked
                },
                new int[] {
                        Color.parseColor(Utils.getSettings().getColorBtmNavInctive()),
                        Color.parseColor(Utils.getSettings().getColorBtmNavActive())
                }
        );

        navHomeBtmNav.setItemIconTintList(csl);
        // Items 0 to 3 are read by index, so titles and icons are applied only when the menu has
        // at least four entries; with fewer, the bar keeps the titles and icons it was inflated
        // with.
        if (navHomeBtmNav.getMenu().size() >= 4) {
            // Example: with Utils.isGr() false and a non-empty getTextBottomNav1, that text
            // becomes the label; an empty one, or Utils.isGr() true, falls back to
            // getTextBottomNav1El. Items 1 to 3 repeat this with their own getters.
            if (!Utils.isGr() && !Utils.getSettings().getTextBottomNav1().isEmpty()) {
                navHomeBtmNav.getMenu().getItem(0).setTitle(Utils.getSettings().getTextBottomNav1());
            } else {
                navHomeBtmNav.getMenu().getItem(0).setTitle(Utils.getSettings().getTextBottomNav1El());
            }
            // The image loads asynchronously; the menu item keeps its existing icon until
            // onResourceReady swaps in the downloaded drawable.
            Glide.with(context).load(Utils.getSettings().getBottomNav1ImageUrl()).placeholder(R.mipmap.placeholder_img).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull android.graphics.drawable.Drawable resource, @Nullable Transition<? super android.graphics.drawable.Drawable> transition) {
                    navHomeBtmNav.getMenu().getItem(0).setIcon(resource);
                }
            });

            if (!Utils.isGr() && !Utils.getSettings().getTextBottomNav2().isEmpty()) {
                navHomeBtmNav.getMenu().getItem(1).setTitle(Utils.getSettings().getTextBottomNav2());
            } else {
                navHomeBtmNav.getMenu().getItem(1).setTitle(Utils.getSettings().getTextBottomNav2El());
            }
            Glide.with(context).load(Utils.getSettings().getBottomNav2ImageUrl()).placeholder(R.mipmap.placeholder_img).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull android.graphics.drawable.Drawable resource, @Nullable Transition<? super android.graphics.drawable.Drawable> transition) {
                    navHomeBtmNav.getMenu().getItem(1).setIcon(resource);
                }
            });

            if (!Utils.isGr() && !Utils.getSettings().getTextBottomNav3().isEmpty()) {
                navHomeBtmNav.getMenu().getItem(2).setTitle(Utils.getSettings().getTextBottomNav3());
            } else {
                navHomeBtmNav.getMenu().getItem(2).setTitle(Utils.getSettings().getTextBottomNav3El());
            }
            Glide.with(context).load(Utils.getSettings().getBottomNav3ImageUrl()).placeholder(R.mipmap.placeholder_img).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull android.graphics.drawable.Drawable resource, @Nullable Transition<? super android.graphics.drawable.Drawable> transition) {
                    navHomeBtmNav.getMenu().getItem(2).setIcon(resource);
                }
            });

            if (!Utils.isGr() && !Utils.getSettings().getTextBottomNav4().isEmpty()) {
                navHomeBtmNav.getMenu().getItem(3).setTitle(Utils.getSettings().getTextBottomNav4());
            } else {
                navHomeBtmNav.getMenu().getItem(3).setTitle(Utils.getSettings().getTextBottomNav4El());
            }
            Glide.with(context).load(Utils.getSettings().getBottomNav4ImageUrl()).placeholder(R.mipmap.placeholder_img).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull android.graphics.drawable.Drawable resource, @Nullable Transition<? super android.graphics.drawable.Drawable> transition) {
                    navHomeBtmNav.getMenu().getItem(3).setIcon(resource);
                }
            });
        }
    }


    private void setupMenus() {
        // Every case runs the same sequence of pop, replace and add-to-back-stack, each with a
        // different fragment.
        navHomeBtmNav.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        FragmentTransaction fragmentTransaction;
                        switch (item.getItemId()) {
                            // For this item the title comes from the injection_service string
                            // resource rather than from the settings.
                            case R.id.btm_nav_1:
                                ((PrimaryActivity) context).changePrimaryActivityTitle(getString(R.string.injection_service));
                                // Pops the back-stack entries above the one named HOME and keeps
                                // that entry itself (flags 0), so switching tabs doesn't pile up
                                // earlier tab fragments; the pop is queued ahead of the commit
                                // below, so it runs first.
                                getParentFragmentManager().popBackStack("HOME", 0);
                                fragmentTransaction = getParentFragmentManager().beginTransaction();
                                // Replaces whatever occupies navHomeFragmentContainer with a new
                                // instance, so tab state isn't kept between switches.
                                fragmentTransaction.replace(R.id.navHomeFragmentContainer, new HomeFragment());
                                // Adds one unnamed entry, which a later pop back to HOME removes
                                // again.
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                break;
                            case R.id.btm_nav_2:
                                // change primary toolbar title
                                if (context instanceof PrimaryActivity) {
                                    // Items 2 to 4 check the host type before casting, so under
                                    // another host the title is left alone while the content still
                                    // changes.
                                    if (!Utils.isGr() && !Utils.getSettings().getTextBottomNav2().isEmpty()) {
                                        ((PrimaryActivity) context).changePrimaryActivityTitle(Utils.getSettings().getTextBottomNav2());
                                    } else {
                                        ((PrimaryActivity) context).changePrimaryActivityTitle(Utils.getSettings().getTextBottomNav2El());
                                    }
                                }
                                // change btm nav content
                                getParentFragmentManager().popBackStack("HOME", 0);
                                fragmentTransaction = getParentFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.navHomeFragmentContainer, new BottomNavContactFragment());
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                break;
                            case R.id.btm_nav_3:
                                // change primary toolbar title
                                if (context instanceof PrimaryActivity) {
                                    if (!Utils.isGr() && !Utils.getSettings().getTextBottomNav3().isEmpty()) {
                                        ((PrimaryActivity) context).changePrimaryActivityTitle(Utils.getSettings().getTextBottomNav3());
                                    } else {
                                        ((PrimaryActivity) context).changePrimaryActivityTitle(Utils.getSettings().getTextBottomNav3El());
                                    }
                                }
                                getParentFragmentManager().popBackStack("HOME", 0);
                                fragmentTransaction = getParentFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.navHomeFragmentContainer, new BottomNav4Fragment());
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                break;
                            case R.id.btm_nav_4:
                                // change primary toolbar title
                                if (context instanceof PrimaryActivity) {
                                    if (!Utils.isGr() && !Utils.getSettings().getTextBottomNav4().isEmpty()) {
                                        ((PrimaryActivity) context).changePrimaryActivityTitle(Utils.getSettings().getTextBottomNav4());
                                    } else {
                                        ((PrimaryActivity) context).changePrimaryActivityTitle(Utils.getSettings().getTextBottomNav4El());
                                    }
                                }
                                // change btm nav content
                                getParentFragmentManager().popBackStack("HOME", 0);
                                fragmentTransaction = getParentFragmentManager().beginTransaction();
                                // BottomNavMoreFragment's logout button also casts its host to
                                // PrimaryActivity.
                                fragmentTransaction.replace(R.id.navHomeFragmentContainer, new BottomNavMoreFragment());
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                break;
                        }
                        // True for every id, including any that no case handles, so a tapped item
                        // is shown as selected even when the content stays unchanged.
                        return true;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
