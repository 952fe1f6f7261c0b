/*
 * Exercises the main screen under Robolectric by installing a settings object parsed from a
 * relaxed JSON string, building PrimaryActivity, tapping views and checking which fragment fills a
 * container or which intent was started next. Tests without a user expect a not-logged-in
 * SweetAlert dialog and no started activity. Tests with a user call login() from the base class
 * before building the screen, so the stored user already exists when the activity starts. Started
 * intents are fed into hand-built MoreTemplateActivity instances, because Robolectric records
 * started activities but never launches them.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import gr.brivetia.injectionservice.activities.LoginActivity;
import gr.brivetia.injectionservice.activities.MalfunctionActivity;
import gr.brivetia.injectionservice.activities.MoreTemplateActivity;
import gr.brivetia.injectionservice.activities.MyRendezvousActivity;
import gr.brivetia.injectionservice.activities.NewRendezvousActivity;
import gr.brivetia.injectionservice.activities.PrimaryActivity;
import gr.brivetia.injectionservice.fragments.BottomNavContactFragment;
import gr.brivetia.injectionservice.fragments.NavHomeFragment;
import gr.brivetia.injectionservice.fragments.NavPpFragment;
import gr.brivetia.injectionservice.fragments.NavProfileFragment;
import gr.brivetia.injectionservice.fragments.NavSettingsFragment;
import gr.brivetia.injectionservice.fragments.NavTosFragment;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's drawer, home tiles and bottom tabs, and its back stack. */
public class MainScreenTest extends AppTestBase {

    /**
     * Settings are installed before the activity is built, so anything read during setup sees
     * these values; Gson's fromJson accepts the single-quoted, unquoted-key strings the tests
     * pass, and "{}" leaves every field at its default.
     */
    private static PrimaryActivity start(String settingsJson) {
        Utils.setSettings(new Gson().fromJson(settingsJson, Settings.class));
        PrimaryActivity a = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        // Draining the main looper runs work posted during setup, such as fragment commits, so
        // shown() finds the first fragment in place.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what this click
     * started; null means the click started nothing.
     */
    private static Intent click(PrimaryActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the class of the fragment now in the container; an empty container gives a
     * NullPointerException, which fails the test.
     */
    private static Object shown(androidx.fragment.app.FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container).getClass();
    }

    /**
     * The dialog is dismissed so the next tap starts with no dialog showing, and a later
     * getLatestDialog check refers to a dialog that tap created.
     */
    private static void assertNotLoggedInDialog(PrimaryActivity a) {
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.user_not_logged_in), d.getTitleText());
        d.dismiss();
    }

    @Test
    public void drawerIsStyledHidesTurnedOffItemsAndOpensEachScreen() {
        // '#123456' must come back as 0xFF123456, an opaque colour with alpha FF added;
        // navTosEnabled false hides only the terms item, and the loop checks that the other four
        // stay visible.
        PrimaryActivity a = start("{colorNavDrawer:'#123456',navTosEnabled:false}");
        assertEquals(NavHomeFragment.class, shown(a, R.id.primaryContainer));
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertEquals(0xFF123456, ((ColorDrawable) nav.getBackground()).getColor());
        assertFalse(nav.getMenu().findItem(R.id.nav_tos).isVisible());
        // items and screens are parallel arrays; nav_home comes last, so the loop also checks the
        // way back to the home fragment.
        int[] items = {R.id.nav_profile, R.id.nav_pp, R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {NavProfileFragment.class, NavPpFragment.class, NavSettingsFragment.class, NavHomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(nav.getMenu().findItem(items[i]).isVisible());
            nav.getMenu().performIdentifierAction(items[i], 0);
            // Idling commits the fragment replacement the menu action queued before the container
            // is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(a, R.id.primaryContainer));
        }
        // Logout starts the login screen.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTilesAskForLoginExceptNewRendezvous() {
        // With no stored user, the three tiles start nothing and each shows the login dialog,
        // while the new-rendezvous tile opens its screen anyway.
        PrimaryActivity a = start("{}");
        for (int tile : new int[]{R.id.constraintLayoutMyVehicles, R.id.constraintLayoutMalfunction, R.id.constraintLayoutMyRendezvous}) {
            assertNull(click(a, tile));
            assertNotLoggedInDialog(a);
        }
        assertEquals(NewRendezvousActivity.class.getName(), click(a, R.id.constraintLayoutNewRendezvous).getComponent().getClassName());
    }

    @Test
    public void homeTilesOpenTheirScreensForALoggedInUser() throws Exception {
        // The user is stored before the activity is built.
        login();
        PrimaryActivity a = start("{}");
        // The vehicles tile's intent carries the type extra "myVehicle".
        assertEquals("myVehicle", click(a, R.id.constraintLayoutMyVehicles).getStringExtra("type"));
        assertEquals(MalfunctionActivity.class.getName(), click(a, R.id.constraintLayoutMalfunction).getComponent().getClassName());
        assertEquals(MyRendezvousActivity.class.getName(), click(a, R.id.constraintLayoutMyRendezvous).getComponent().getClassName());
    }

    @Test
    public void bottomTabsShowContactNewsAndMore() {
        // Settings supply a contact email and one news item with English and Greek title and
        // content.
        PrimaryActivity a = start("{textContactEmail:'shop@example.com',tab4Items:[{date:'01/03/2024',title:'Spring check',"
                + "titleEl:'Έλεγχος',content:'Free',contentEl:'Δωρεάν'}]}");
        click(a, R.id.btm_nav_2);
        assertEquals(BottomNavContactFragment.class, shown(a, R.id.navHomeFragmentContainer));
        assertEquals("shop@example.com", ((TextView) a.findViewById(R.id.btmNavContactEmailTv)).getText().toString());
        click(a, R.id.btm_nav_3);
        RecyclerView list = a.findViewById(R.id.btmNav4Recy);
        // A RecyclerView creates item views only after measure and layout, so sizing it to 480 by
        // 800 makes getChildAt(0) non-null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Spring check", ((TextView) list.getChildAt(0).findViewById(R.id.btmNav4RecyTitleTv)).getText().toString());
        // With at least one news item, the error text is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btmNav4ErrorTv).getVisibility());
        click(a, R.id.btm_nav_4);
        // With no user, the More tab's button reads login instead of logout, and the profile row
        // only shows the login dialog.
        assertEquals(a.getString(R.string.login), ((TextView) a.findViewById(R.id.buttonLogout)).getText().toString());
        assertNull(click(a, R.id.profileLayout));
        assertNotLoggedInDialog(a);
        int[] rows = {R.id.tosLayout, R.id.ppLayout, R.id.settingsLayout};
        Class<?>[] screens = {NavTosFragment.class, NavPpFragment.class, NavSettingsFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row's intent is used to build a MoreTemplateActivity, whose template container
            // must hold the fragment at the same index in screens.
            MoreTemplateActivity m = Robolectric.buildActivity(MoreTemplateActivity.class, click(a, rows[i])).setup().get();
            assertEquals(screens[i], shown(m, R.id.templateContainer));
        }
    }

    @Test
    public void loggedInMoreTabOffersLogoutAndProfile_newsWithoutItemsShowsError() throws Exception {
        login();
        // With default settings there are no news items, so the error text shows; with a user, the
        // button reads logout and the profile row opens the profile fragment.
        PrimaryActivity a = start("{}");
        click(a, R.id.btm_nav_3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btmNav4ErrorTv).getVisibility());
        click(a, R.id.btm_nav_4);
        assertEquals(a.getString(R.string.nav_logout), ((TextView) a.findViewById(R.id.buttonLogout)).getText().toString());
        MoreTemplateActivity m = Robolectric.buildActivity(MoreTemplateActivity.class, click(a, R.id.profileLayout)).setup().get();
        assertEquals(NavProfileFragment.class, shown(m, R.id.templateContainer));
    }

    @Test
    public void backFinishesFromHomeAndFromADrawerScreen_moreTemplateBackFinishes() {
        // Back from home finishes the activity, and back from a drawer screen also finishes it
        // instead of returning to home.
        PrimaryActivity home = start("{}");
        home.onBackPressed();
        assertTrue(home.isFinishing());
        PrimaryActivity profile = start("{}");
        ((NavigationView) profile.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        // A "tos" template screen is built directly so its own back button can be checked.
        Intent tos = new Intent(profile, MoreTemplateActivity.class).putExtra("type", "tos");
        MoreTemplateActivity m = Robolectric.buildActivity(MoreTemplateActivity.class, tos).setup().get();
        m.findViewById(R.id.imageButtonTemplateBack).performClick();
        assertTrue(m.isFinishing());
    }
}
