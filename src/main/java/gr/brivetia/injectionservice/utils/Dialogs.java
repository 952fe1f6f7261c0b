/*
 * Builds the app's SweetAlert dialogs from string resources. A private helper sets type, title,
 * content and an OK button, and most public methods pass it a type and a pair of resource ids;
 * invalidInputDialog and loadingDialog build their dialog directly. Three success dialogs take a
 * listener for the OK button.
 */
package gr.brivetia.injectionservice.utils;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.R;

/**
 * The app's dialogs. Those that return the dialog leave show() to the caller; the others show it
 * themselves.
 */
public class Dialogs {

    /**
     * Resolves title and content through context.getString, so both arguments must be string
     * resource ids; any other int fails when the resource lookup finds nothing.
     */
    private static SweetAlertDialog build(Context context, int type, int title, int content) {
        return new SweetAlertDialog(context, type)
                .setTitleText(context.getString(title))
                .setContentText(context.getString(content))
                .setConfirmText(context.getString(R.string.ok));
    }

    /**
     * Has no confirm text. The caller shows it while work runs and must dismiss it afterwards.
     */
    public static SweetAlertDialog loadingDialog(Context context) {
        return new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText(context.getString(R.string.loading));
    }

    public static void loginFailureDialog(Context context) {
        build(context, SweetAlertDialog.ERROR_TYPE, R.string.error, R.string.login_failure).show();
    }

    public static void changePasswordSuccessDialog(Context context) {
        build(context, SweetAlertDialog.SUCCESS_TYPE, R.string.success, R.string.change_password_success).show();
    }

    public static void changePasswordFailureDialog(Context context) {
        build(context, SweetAlertDialog.ERROR_TYPE, R.string.error, R.string.change_password_failure).show();
    }

    /**
     * message says what is wrong with the input.
     */
    public static SweetAlertDialog invalidInputDialog(Context context, String message) {
        // Takes content as text rather than a resource id, so callers can pass a message they
        // built.
        return new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.invalid_input))
                .setContentText(message)
                .setConfirmText(context.getString(R.string.ok));
    }

    /**
     * Shown at start when there are neither stored settings nor a connection.
     */
    public static SweetAlertDialog initialInternetDialog(Context context) {
        // Changes the confirm text from OK to retry; the caller decides what confirming does.
        return build(context, SweetAlertDialog.ERROR_TYPE, R.string.no_connection, R.string.initial_internet).setConfirmText(context.getString(R.string.retry));
    }

    public static void logoutSuccessDialog(Context context, SweetAlertDialog.OnSweetClickListener listener) {
        // SweetAlertDialog calls a set confirm listener instead of dismissing on OK, so the
        // listener must close the dialog itself.
        build(context, SweetAlertDialog.SUCCESS_TYPE, R.string.success, R.string.logout_success).setConfirmClickListener(listener).show();
    }

    public static void logoutFailureDialog(Context context) {
        build(context, SweetAlertDialog.ERROR_TYPE, R.string.error, R.string.logout_failure).show();
    }

    public static void genericConnectionErrorDialog(Context context) {
        build(context, SweetAlertDialog.ERROR_TYPE, R.string.error, R.string.connection_error).show();
    }

    public static void addServiceSuccessDialog(Context context, SweetAlertDialog.OnSweetClickListener listener) {
        // Same listener rule as the logout success dialog.
        build(context, SweetAlertDialog.SUCCESS_TYPE, R.string.success, R.string.add_service_success).setConfirmClickListener(listener).show();
    }

    public static void addDamageSuccessDialog(Context context, SweetAlertDialog.OnSweetClickListener listener) {
        build(context, SweetAlertDialog.SUCCESS_TYPE, R.string.success, R.string.add_damage_success).setConfirmClickListener(listener).show();
    }

    /**
     * A warning with its own title instead of the shared error or success title.
     */
    public static void appItemModifyNoneDialog(Context context) {
        build(context, SweetAlertDialog.WARNING_TYPE, R.string.app_item_modify_none, R.string.app_item_modify_none_content).show();
    }

    public static void appItemModifySuccessDialog(Context context) {
        build(context, SweetAlertDialog.SUCCESS_TYPE, R.string.success, R.string.app_item_modify_success).show();
    }

    public static void appItemModifyFailureDialog(Context context) {
        build(context, SweetAlertDialog.ERROR_TYPE, R.string.error, R.string.app_item_modify_failure).show();
    }

    /**
     * Returned unshown, so a caller can attach listeners first.
     */
    public static SweetAlertDialog userNotLoggedInDialog(Context context) {
        return build(context, SweetAlertDialog.WARNING_TYPE, R.string.user_not_logged_in, R.string.user_not_logged_in_content);
    }

    /**
     * Also returned unshown, like the failure dialog below.
     */
    public static SweetAlertDialog addRecyEntrySuccessDialog(Context context) {
        return build(context, SweetAlertDialog.SUCCESS_TYPE, R.string.success, R.string.add_recy_entry_success);
    }

    public static SweetAlertDialog addRecyEntryFailureDialog(Context context) {
        return build(context, SweetAlertDialog.ERROR_TYPE, R.string.error, R.string.add_recy_entry_failure);
    }
}
