/*
 * Recolors and relabels a view hierarchy at run time from values returned by Utils.getSettings().
 * traverse walks a ViewGroup depth first. Container children get a background or toolbar treatment
 * chosen by type, and then the walk goes into them. Leaf views are sent by type to helpers that
 * match specific resource ids and set colors, texts or hints. Texts follow one rule: when
 * Utils.isGr() is true the ...El setting is used; otherwise the plain setting is used unless it is
 * empty, in which case the ...El setting is used. Nothing inside a RecyclerView is touched.
 */
package gr.brivetia.injectionservice.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import gr.brivetia.injectionservice.R;

public class LayoutTraverser {

    /**
     * Precondition: v is non-null, and because the call changes views it must run on the UI
     * thread. Every color goes through Color.parseColor, which throws IllegalArgumentException on
     * a string it cannot parse. That stops the walk partway, and the views already visited stay
     * changed.
     */
    public static void traverse(ViewGroup v) {

        // The loop below only inspects children, so the root itself gets its ConstraintLayout
        // check here.
        if (v instanceof ConstraintLayout)
            isConstraintLayoutSpecial((ConstraintLayout)v);


        // Children are visited in index order. A container is styled before its own children are
        // walked, so a nested view's specific styling lands after its parent's.
        for (int i = 0, count = v.getChildCount(); i < count; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                // The continue also skips the recursive call, so nothing inside a RecyclerView,
                // such as its item views, is restyled by this walk.
                if (child instanceof RecyclerView) {
                    continue; // Skip processing recycler views
                }

                // check for special views
                if (child instanceof ConstraintLayout)
                    isConstraintLayoutSpecial((ConstraintLayout)child);
                else if (child instanceof Toolbar || child instanceof androidx.appcompat.widget.Toolbar)  {
                    child.setBackgroundColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
                    // The navigation icon is optional. SRC_ATOP keeps the icon's shape and alpha
                    // and paints it in the toolbar text color.
                    if (child instanceof Toolbar && ((Toolbar) child).getNavigationIcon() != null){
                        ((Toolbar) child).getNavigationIcon().setColorFilter(Color.parseColor(Utils.getSettings().getColorToolbarText()), PorterDuff.Mode.SRC_ATOP);
                    } else if (child instanceof androidx.appcompat.widget.Toolbar && ((androidx.appcompat.widget.Toolbar) child).getNavigationIcon() != null)
                        ((androidx.appcompat.widget.Toolbar) child).getNavigationIcon().setColorFilter(Color.parseColor(Utils.getSettings().getColorToolbarText()), PorterDuff.Mode.SRC_ATOP);
                }
                else if (child instanceof BottomNavigationView)
                    child.setBackgroundColor(Color.parseColor(Utils.getSettings().getColorPrimary()));
                else if (child instanceof ScrollView)
                    isScrollviewSpecial((ScrollView)child);


                // Every container except a RecyclerView is walked after its own styling, whichever
                // branch matched above. A nested ConstraintLayout therefore also passes the root
                // check at the top of the recursive call.
                traverse((ViewGroup)child);
            } else {
                // Switch extends Button through CompoundButton, so it must be tested before the
                // Button branch. Otherwise it would get the plain button styling.
                if (child instanceof Switch) {
                    Switch switchView = (Switch) child;
                    switchView.setTextColor(Color.parseColor(Utils.getSettings().getColorText()));
                    // Define matching color states for thumb and track
                    int[][] states = new int[][]{
                            new int[]{-android.R.attr.state_checked},  // Unchecked state
                            new int[]{android.R.attr.state_checked}    // Checked state
                    };

                    int[] thumbColors = new int[]{
                            Color.GRAY,  // Thumb color when unchecked
                            Color.parseColor(Utils.getSettings().getColorPrimary())  // Thumb color when checked
                    };

                    int[] trackColors = new int[]{
                            Color.GRAY,  // Track color when unchecked
                            Color.parseColor(Utils.getSettings().getColorPrimary())  // Track color when checked
                    };

                    // Apply the tintList to both thumb and track drawables
                    Drawable wrappedThumb = DrawableCompat.wrap(switchView.getThumbDrawable());
                    DrawableCompat.setTintList(wrappedThumb, new ColorStateList(states, thumbColors));

                    Drawable wrappedTrack = DrawableCompat.wrap(switchView.getTrackDrawable());
                    DrawableCompat.setTintList(wrappedTrack, new ColorStateList(states, trackColors));
                }
                else if (child instanceof Button) {
                    Button btn = (Button) child;

                    // Button is tested before TextView, which it extends. Ids handled by
                    // isButtonSpecial return true and skip this default tint and text color.
                    if (!isButtonSpecial(btn)) {
                        child.getBackground().setTint(Color.parseColor(Utils.getSettings().getColorButton()));
                        btn.setTextColor(Color.parseColor(Utils.getSettings().getColorButtonText()));
                    }
                } else if (child instanceof EditText) {
                    // EditText also extends TextView, so this branch must come before the TextView
                    // one to reach the hint handling.
                    isEdittextSpecial((EditText) child);
                } else if (child instanceof TextView) {
                    isTextviewSpecial((TextView) child);
                } else if (child instanceof ImageView) {
                    isImageViewSpecial((ImageView)child);

                } else {
                    isViewSpecial(child);
                }
            }
        }
    }

    /**
     * Matches the layout's id against known containers. Only the contact container changes: it
     * gets the contact background color. The two other listed ids and any unknown id leave the
     * layout untouched and differ only in the returned value.
     */
    private static boolean isConstraintLayoutSpecial(ConstraintLayout layout) {

        if (layout.getId() == R.id.btmNavContactScrolledContainer) {
            layout.setBackgroundColor(Color.parseColor(Utils.getSettings().getColorContactBg()));
            return true;
        }

        if (layout.getId() == R.id.appItemDetailsFloater) {
            return true;
        }
        if (layout.getId() == R.id.addRecyEntryScrollableContainer) {
            return true;
        }
        return false;
    }


    private static void isScrollviewSpecial(ScrollView layout) {
    }

    /**
     * For the add-entry button, applies the same tint and text color as the default branch in
     * traverse and also sets its label. Returns true so traverse does not repeat the default
     * styling, and false for any other button.
     */
    private static boolean isButtonSpecial(Button button) {
        if (button.getId() == R.id.appItemAddRecyEntryBtn) {
            button.getBackground().setTint(Color.parseColor(Utils.getSettings().getColorButton()));
            button.setTextColor(Color.parseColor(Utils.getSettings().getColorButtonText()));

            // Example of the label rule: with isGr false and an empty TextAppItemDetailsBtn, the
            // button gets TextAppItemDetailsBtnEl. With a non-empty TextAppItemDetailsBtn, that
            // text is used instead.
            if (!Utils.isGr()) {
                button.setText(!Utils.getSettings().getTextAppItemDetailsBtn().isEmpty()
                    ? Utils.getSettings().getTextAppItemDetailsBtn()
                    : Utils.getSettings().getTextAppItemDetailsBtnEl());
            }
            else
                button.setText(Utils.getSettings().getTextAppItemDetailsBtnEl());

            return true;
        }

        return false;
    }


    /**
     * Ids are checked in order, and the first match ends the method. A match returns true even
     * when the view is left as it is, as for the three error views and profileLoginTv. Unmatched
     * TextViews keep their layout text and color.
     */
    private static boolean isTextviewSpecial(TextView tv) {
        // Only the toolbar title also gets a color here: the same toolbar text color that traverse
        // uses for the toolbar navigation icon.
        if (tv.getId() == R.id.primaryToolbarTv) {
            tv.setTextColor(Color.parseColor(Utils.getSettings().getColorToolbarText()));
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextPrimaryToolbar().isEmpty() ? Utils.getSettings().getTextPrimaryToolbar() : Utils.getSettings().getTextPrimaryToolbarEl());
            }
            else
                tv.setText(Utils.getSettings().getTextPrimaryToolbarEl());

            return true;
        }
        else if (tv.getId() == R.id.btmNav1RecyTitleTv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextBtmNav1RecyTitle().isEmpty() ? Utils.getSettings().getTextBtmNav1RecyTitle() : Utils.getSettings().getTextBtmNav1RecyTitleEl());
            }
            else
                tv.setText(Utils.getSettings().getTextBtmNav1RecyTitleEl());

            return true;
        }
        else if (tv.getId() == R.id.btmNav1ErrorTv) {
            return true;
        }
        else if (tv.getId() == R.id.btmNav2ErrorTv) {
            return true;
        }
        else if (tv.getId() == R.id.btmNav4ErrorTv) {
            return true;
        }
        else if (tv.getId() == R.id.btmNavContactAddressTv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextContactAddress().isEmpty() ? Utils.getSettings().getTextContactAddress() : Utils.getSettings().getTextContactAddressEl());
            }
            else
                tv.setText(Utils.getSettings().getTextContactAddressEl());
            return true;
        }
        else if (tv.getId() == R.id.btmNavContactEmailTv) {

            // The email, phone and website texts are set as stored, with no isGr choice and no
            // fallback.
            tv.setText(Utils.getSettings().getTextContactEmail());
            return true;
        }
        else if (tv.getId() == R.id.btmNavContactPhoneTv) {

            tv.setText(Utils.getSettings().getTextContactPhone());
            return true;
        }
        else if (tv.getId() == R.id.btmNavContactScheduleTv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextContactSchedule().isEmpty() ? Utils.getSettings().getTextContactSchedule() : Utils.getSettings().getTextContactScheduleEl());
            }
            else
                tv.setText(Utils.getSettings().getTextContactScheduleEl());

            return true;
        }
        else if (tv.getId() == R.id.btmNavContactWebsiteTv) {

            tv.setText(Utils.getSettings().getTextContactWebsite());
            return true;
        }
        else if (tv.getId() == R.id.floaterText1Title) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextAppItemDetailsFloater1().isEmpty() ? Utils.getSettings().getTextAppItemDetailsFloater1() : Utils.getSettings().getTextAppItemDetailsFloater1El());
            }
            else
                tv.setText(Utils.getSettings().getTextAppItemDetailsFloater1El());
            return true;
        }
        else if (tv.getId() == R.id.floaterText2Title || tv.getId() == R.id.appItemRecyEntryDetailsText2TitleTv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextAppItemDetailsFloater2().isEmpty() ? Utils.getSettings().getTextAppItemDetailsFloater2() : Utils.getSettings().getTextAppItemDetailsFloater2El());
            }
            else
                tv.setText(Utils.getSettings().getTextAppItemDetailsFloater2El());
            return true;
        }
        else if (tv.getId() == R.id.floaterText3Title || tv.getId() == R.id.appItemRecyEntryDetailsText3TitleTv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextAppItemDetailsFloater3().isEmpty() ? Utils.getSettings().getTextAppItemDetailsFloater3() : Utils.getSettings().getTextAppItemDetailsFloater3El());

            }
            else
                tv.setText(Utils.getSettings().getTextAppItemDetailsFloater3El());

            return true;
        }
        else if (tv.getId() == R.id.appItemDetailsRecyTitleTv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextAppItemDetailsRecyTitle().isEmpty() ? Utils.getSettings().getTextAppItemDetailsRecyTitle() : Utils.getSettings().getTextAppItemDetailsRecyTitleEl());
            }
            else
                tv.setText(Utils.getSettings().getTextAppItemDetailsRecyTitleEl());
            return true;
        }
        else if (tv.getId() == R.id.addRecyEntryTitleTv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextAddAppItemRecyEntryTitle().isEmpty() ? Utils.getSettings().getTextAddAppItemRecyEntryTitle() : Utils.getSettings().getTextAddAppItemRecyEntryTitleEl());
            }
            else
                tv.setText(Utils.getSettings().getTextAddAppItemRecyEntryTitleEl());
            return true;
        }
        else if (tv.getId() == R.id.addRecyEntryTitle1Tv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextAddAppItemRecyEntryTitle1().isEmpty() ? Utils.getSettings().getTextAddAppItemRecyEntryTitle1() : Utils.getSettings().getTextAddAppItemRecyEntryTitle1El());
            }
            else
                tv.setText(Utils.getSettings().getTextAddAppItemRecyEntryTitle1El());
            return true;
        }
        else if (tv.getId() == R.id.addRecyEntryTitle2Tv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextAddAppItemRecyEntryTitle2().isEmpty() ? Utils.getSettings().getTextAddAppItemRecyEntryTitle2() : Utils.getSettings().getTextAddAppItemRecyEntryTitle2El());
            }
            else
                tv.setText(Utils.getSettings().getTextAddAppItemRecyEntryTitle2El());
            return true;
        }
        else if (tv.getId() == R.id.addRecyEntryTitle3Tv) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextAddAppItemRecyEntryTitle3().isEmpty() ? Utils.getSettings().getTextAddAppItemRecyEntryTitle3() : Utils.getSettings().getTextAddAppItemRecyEntryTitle3El());
            }
            else
                tv.setText(Utils.getSettings().getTextAddAppItemRecyEntryTitle3El());

            return true;
        }
        else if (tv.getId() == R.id.profileLoginTv) {
            return true;
        }
        else if (tv.getId() == R.id.loginSignupText) {
            if (!Utils.isGr()) {
                tv.setText(!Utils.getSettings().getTextSignup().isEmpty() ? Utils.getSettings().getTextSignup() : Utils.getSettings().getTextSignupEl());
            }
            else
                tv.setText(Utils.getSettings().getTextSignupEl());

            return true;
        }
        return false;
    }

    /**
     * Tints known icons with SRC_ATOP: the contact icons in the primary color, and the list,
     * floater and details icons in the text color. Unlisted ids, and appItemDetailsStatsIv, keep
     * their own colors.
     */
    private static void isImageViewSpecial(ImageView iv) {
        if (iv.getId() == R.id.btmNav1RecyMoreIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorText()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.btmNavContactAddressIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorPrimary()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.btmNavContactEmailIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorPrimary()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.btmNavContactPhoneIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorPrimary()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.btmNavContactScheduleIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorPrimary()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.btmNavContactWebsiteIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorPrimary()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.floaterCalendarIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorText()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.appItemDetailsRecyIconIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorText()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.appItemDetailsRecyMoreIv) {
            iv.setColorFilter(Color.parseColor(Utils.getSettings().getColorText()), PorterDuff.Mode.SRC_ATOP);
        }
        else if (iv.getId() == R.id.appItemDetailsStatsIv) {
            // left untinted
        }
    }

    /**
     * Sets hints for the add-entry fields. The first content field takes its hint as stored with
     * no fallback, and the extra-details field follows the isGr rule. Other EditTexts are
     * unchanged, and the result is false for every input.
     */
    private static boolean isEdittextSpecial(EditText edt) {
        if (edt.getId() == R.id.addRecyEntryContent1Et) {
            edt.setHint(Utils.getSettings().getTextAddAppItemRecyEntryTitle1Hint());
        }
        else if (edt.getId() == R.id.addRecyEntryExtraDetailsContentEt) {
            if (!Utils.isGr()) {
                edt.setHint(!Utils.getSettings().getTextAddAppItemRecyEntryExtraDetailsHint().isEmpty() ? Utils.getSettings().getTextAddAppItemRecyEntryExtraDetailsHint() : Utils.getSettings().getTextAddAppItemRecyEntryExtraDetailsHintEl());
            }
            else
                edt.setHint(Utils.getSettings().getTextAddAppItemRecyEntryExtraDetailsHintEl());
        }
        return false;
    }
    private static void isViewSpecial(View view) {
    }
}
