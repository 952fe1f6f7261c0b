/*
 * Checks that PrimaryActivity's contact tab takes its colours and texts from the Settings placed
 * in Utils. contactTab sets the settings, builds the activity and taps the second bottom-nav item,
 * draining the main looper after each step so the tab is drawn before views are read. The text
 * tests check which language each field shows, depending on the device locale.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import gr.brivetia.injectionservice.activities.MainActivity;
import gr.brivetia.injectionservice.activities.PrimaryActivity;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Screens restyled from the settings, and the language rule for their texts. */
public class ThemingTest extends AppTestBase {
    /**
     * Gson reads these unquoted keys leniently. The English schedule is empty while its Greek one
     * is set, to test the fallback.
     */
    private static final String TEXTS = "{textContactAddress:'Street 1',textContactAddressEl:'Οδός 1',textContactSchedule:'',"
            + "textContactScheduleEl:'Δευ-Παρ',textBottomNav2:'Contact',textBottomNav2El:'Επικοινωνία'}";

    private static PrimaryActivity contactTab(String settingsJson) {
        Utils.setSettings(new Gson().fromJson(settingsJson, Settings.class));
        PrimaryActivity a = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btm_nav_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(PrimaryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(PrimaryActivity a, int id) {
        // Throws ClassCastException if the background is not a plain colour drawable.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void screenViewsTakeTheSettingsColours() {
        PrimaryActivity a = contactTab("{colorToolbarBg:'#101010',colorToolbarText:'#202020',colorPrimary:'#303030',colorContactBg:'#404040'}");
        // Six-digit settings colours come back fully opaque, so '#101010' reads as 0xFF101010.
        assertEquals(0xFF101010, a.getWindow().getStatusBarColor());
        assertEquals(0xFF101010, background(a, R.id.primaryToolbar));
        assertEquals(0xFF202020, ((TextView) a.findViewById(R.id.primaryToolbarTv)).getCurrentTextColor());
        assertEquals(0xFF303030, background(a, R.id.navHomeBtmNav));
        assertEquals(0xFF404040, background(a, R.id.btmNavContactScrolledContainer));
        // Contact icons are tinted with the primary colour in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(0xFF303030, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) a.findViewById(R.id.btmNavContactPhoneIv)).getColorFilter());
    }

    @Test
    public void otherDeviceShowsEnglishUnlessItIsEmpty() {
        PrimaryActivity a = contactTab(TEXTS);
        assertEquals("Street 1", text(a, R.id.btmNavContactAddressTv));
        // The empty English schedule falls back to the Greek text.
        assertEquals("Δευ-Παρ", text(a, R.id.btmNavContactScheduleTv));
        assertEquals("Contact", text(a, R.id.primaryToolbarTv));
    }

    /** The language is read at start, as MainActivity does it. */
    @Test
    @Config(qualifiers = "el")
    public void greekDeviceShowsGreekEvenWhereEnglishIsGiven() throws Exception {
        // Running the splash screen first lets MainActivity read the "el" locale before the
        // contact tab is built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);
        PrimaryActivity a = contactTab(TEXTS);
        assertEquals("Οδός 1", text(a, R.id.btmNavContactAddressTv));
        assertEquals("Επικοινωνία", text(a, R.id.primaryToolbarTv));
    }
}
