package gr.brivetia.injectionservice;

import static cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE;
import static cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE;
import static cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import gr.brivetia.injectionservice.activities.LoginActivity;
import gr.brivetia.injectionservice.activities.PrimaryActivity;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Login, forgotten password and logout. */
public class AccountTest extends AppTestBase {

    private static SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Polls until the latest dialog is a showing SweetAlertDialog of the wanted type. The
     * instanceof test comes first, so the cast in dialog() never runs on another dialog class or
     * on null.
     */
    private static SweetAlertDialog waitForDialog(int type) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && dialog().isShowing()
                && dialog().getAlertType() == type);
        return dialog();
    }

    /**
     * Returns right after the click, before any reply, so callers must wait for the outcome.
     */
    private static LoginActivity signIn(String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.loginEmailEt)).setText("maria@example.com");
        ((EditText) a.findViewById(R.id.loginPasswordEt)).setText(password);
        a.findViewById(R.id.loginBtn).performClick();
        return a;
    }

    /** Types into the open forgotten-password dialog and confirms it. */
    private static void confirmEmail(String email) {
        // Relies on the email EditText being the first child of the dialog's custom view
        // container.
        SweetAlertDialog d = dialog();
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom_view_container)).getChildAt(0)).setText(email);
        d.findViewById(R.id.confirm_button).performClick();
    }

    /**
     * Selects the fourth tab and idles the main looper so its view exists before the logout button
     * is looked up.
     */
    private static Button moreButton(PrimaryActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.navHomeBtmNav)).setSelectedItemId(R.id.btm_nav_4);
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.buttonLogout);
    }

    @Test
    public void goodLoginStoresUserAndOpensPrimaryActivity() throws Exception {
        LoginActivity a = signIn("secret12");
        // Waiting until the activity finishes lets the login reply arrive before the next activity
        // and the stored user are checked.
        waitFor(a::isFinishing);
        assertEquals(PrimaryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Maria", new DBUtils().getUser().getFirstName());
        assertFalse(new DBUtils().getUser().getToken().isEmpty());
    }

    @Test
    public void wrongPasswordOrNoAnswerShowsLoginFailure() throws Exception {
        LoginActivity a = signIn("wrong");
        assertEquals(a.getString(R.string.login_failure), waitForDialog(ERROR_TYPE).getContentText());
        dialog().dismiss();
        // With the backend stopped, even the right password fails, and getting no answer must show
        // the same failure text as a wrong password.
        backend.stop();
        ((EditText) a.findViewById(R.id.loginPasswordEt)).setText("secret12");
        a.findViewById(R.id.loginBtn).performClick();
        assertEquals(a.getString(R.string.login_failure), waitForDialog(ERROR_TYPE).getContentText());
        // Neither failed attempt stored a user or closed the login screen.
        assertNull(new DBUtils().getUser());
        assertFalse(a.isFinishing());
    }

    @Test
    public void knownEmailGetsPasswordResetSuccess() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.textViewChangePassword).performClick();
        confirmEmail("maria@example.com");
        assertEquals(a.getString(R.string.change_password_success), waitForDialog(SUCCESS_TYPE).getContentText());
    }

    /** Each refused email reopens the email dialog when its warning is confirmed. */
    @Test
    public void emptyMalformedAndUnknownEmailsAreRefused() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.textViewChangePassword).performClick();
        confirmEmail("");
        // An empty email is refused without waiting for any reply, so the warning is already
        // showing here.
        assertEquals(WARNING_TYPE, dialog().getAlertType());
        assertEquals(a.getString(R.string.fill_email), dialog().getContentText());
        // Confirming the warning reopens the email dialog, whose title is then the fill_email
        // text.
        dialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(a.getString(R.string.fill_email), dialog().getTitleText());
        // maria@ lacks a domain, so the email check rejects it without waiting for a reply.
        confirmEmail("maria@");
        assertEquals(a.getString(R.string.fill_valid_email), dialog().getContentText());
        dialog().findViewById(R.id.confirm_button).performClick();
        // A well-formed email gets through to the backend, which refuses an unknown one.
        confirmEmail("nobody@example.com");
        assertEquals(a.getString(R.string.change_password_failure), waitForDialog(ERROR_TYPE).getContentText());
    }

    @Test
    public void drawerLogoutForgetsUser() throws Exception {
        // Starts logged in, so the drawer item takes the logout path instead of opening login.
        login();
        PrimaryActivity a = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(a.getString(R.string.logout_success), waitForDialog(SUCCESS_TYPE).getContentText());
        assertNull(new DBUtils().getUser());
    }

    @Test
    public void moreButtonLogsOutAndReadsLoginAgain() throws Exception {
        login();
        PrimaryActivity a = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        Button b = moreButton(a);
        assertEquals(a.getString(R.string.nav_logout), b.getText().toString());
        b.performClick();
        waitForDialog(SUCCESS_TYPE);
        // The same button now reads login, so the tab updates its label after a successful logout.
        assertEquals(a.getString(R.string.login), b.getText().toString());
        assertNull(new DBUtils().getUser());
    }

    @Test
    public void failedLogoutKeepsUserAndButton() throws Exception {
        // A stored user holding only a token counts as logged in; the backend refuses this token,
        // so logout fails.
        new DBUtils().saveUser(new Gson().fromJson("{\"token\":\"wrong\"}", User.class));
        PrimaryActivity a = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        Button b = moreButton(a);
        b.performClick();
        assertEquals(a.getString(R.string.logout_failure), waitForDialog(ERROR_TYPE).getContentText());
        assertEquals("wrong", new DBUtils().getUser().getToken());
        assertEquals(a.getString(R.string.nav_logout), b.getText().toString());
    }

    @Test
    public void logoutWithoutUserOpensLogin() {
        PrimaryActivity a = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        Button b = moreButton(a);
        assertEquals(a.getString(R.string.login), b.getText().toString());
        b.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // getNextStartedActivity removes the intent it returns, so this second check sees the
        // start from the drawer item, not the one from the button.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Neither path showed any dialog, whether logout success or failure.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
