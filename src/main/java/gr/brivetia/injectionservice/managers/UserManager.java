/*
 * Sends one asynchronous request per method: login, password reset, logout, settings update and
 * push-token registration. Each builds its own Retrofit client from Configuration's base URL and
 * reports the result to the screen that asked, as a User or null, or as a boolean. logout and
 * registerPushToken read the stored user from DBUtils for its token; login, updateSettings and
 * changePassword use the data passed in.
 */
package gr.brivetia.injectionservice.managers;

import android.content.Context;

import gr.brivetia.injectionservice.activities.LoginActivity;
import gr.brivetia.injectionservice.activities.PrimaryActivity;
import gr.brivetia.injectionservice.fragments.NavSettingsFragment;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.ApiInterface;
import gr.brivetia.injectionservice.utils.Configuration;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.OnUserLoggedOutInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

/**
 * User account API calls. Each method builds its own Retrofit client and reports back to its
 * caller. Only exactly 200 counts as success.
 */
public class UserManager {

    /**
     * Hands LoginActivity the user with its token, or null on any failure.
     */
    public void login(LoginActivity activity, User user) {
        // A new client is built per call, so these methods share no state with one another.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        Call<User> call = anInterface.login(user);
        call.enqueue(new Callback<User>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<User> call, Response<User> response) {
                // Any status other than 200, including other 2xx codes, is reported the same way
                // as a network failure.
                activity.loginCallback(response.code() == 200 ? response.body() : null);
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<User> call, Throwable t) {
                activity.loginCallback(null);
            }
        });
    }

    /**
     * Asks the backend to reset the password of the account with this email. Success means the
     * email is known.
     */
    public void changePassword(String email, LoginActivity activity) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        // Only the email is set on this User before it is sent.
        User user = new User();
        user.setEmail(email);

        Call<Void> call = anInterface.changePassword(user);
        call.enqueue(new Callback<Void>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Reports a plain true or false, so the caller cannot tell an unknown email from a
                // transport error.
                activity.changePasswordCallback(response.code() == 200);
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<Void> call, Throwable t) {
                activity.changePasswordCallback(false);
            }
        });
    }

    /**
     * Revokes the stored user's token. On success the listener hears of it first; PrimaryActivity
     * then gets the result either way and forgets the stored user.
     */
    public void logout(Context context, OnUserLoggedOutInterface listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        User user = new DBUtils().getUser();
        // With no stored user, a fresh User stands in so the call still goes out with that
        // object's token.
        if(user == null) user = new User();

        Call<Void> call = anInterface.logout(user.getToken());
        call.enqueue(new Callback<Void>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The listener hears only of a 200, and before logoutCallback. Contexts other than
                // PrimaryActivity get no report on failure.
                if(response.code() == 200) {
                    listener.onUserLoggedOut();
                    if (context instanceof PrimaryActivity) ((PrimaryActivity) context).logoutCallback(true);
                }
                else {
                    if (context instanceof PrimaryActivity) ((PrimaryActivity) context).logoutCallback(false);
                }
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<Void> call, Throwable t) {
                if (context instanceof PrimaryActivity) ((PrimaryActivity) context).logoutCallback(false);
            }
        });
    }

    /**
     * Saves the user's settings (the push flag) on the backend. The fragment gets the saved user,
     * or null on any failure.
     */
    public void updateSettings(NavSettingsFragment fragment, User user) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        // The token is read from the user passed in, not from DBUtils, so that object must carry
        // it.
        Call<User> call = anInterface.updateSettings(user.getToken(), user);
        call.enqueue(new Callback<User>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<User> call, Response<User> response) {
                fragment.updateSettingsCallback(response.code() == 200 ? response.body() : null);
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<User> call, Throwable t) {
                fragment.updateSettingsCallback(null);
            }
        });
    }

    /**
     * Sends this device's push token for the stored user. Nobody waits for the answer.
     */
    public void registerPushToken(String pushToken) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        // Same fallback as logout: without a stored user the request is still sent, with a fresh
        // User's token.
        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        Call<Void> call = anInterface.registerPushToken(user.getToken(), pushToken);
        // Both handlers are empty, so a rejected or failed registration leaves no trace and is not
        // retried.
        call.enqueue(new Callback<Void>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }
}
