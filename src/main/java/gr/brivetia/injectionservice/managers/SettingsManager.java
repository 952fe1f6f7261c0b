/*
 * Sends one asynchronous settings request and reports the result to MainActivity through
 * settingsCallback.
 */
package gr.brivetia.injectionservice.managers;

import gr.brivetia.injectionservice.activities.MainActivity;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.utils.ApiInterface;
import gr.brivetia.injectionservice.utils.Configuration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Fetches the shop's settings. Needs no user.
 */
public class SettingsManager {

    /**
     * A 200 hands MainActivity the settings; any other status or a transport failure hands it null.
     */
    public void getSettings(MainActivity activity) {
        // A new Retrofit client is built for each call, using the base URL from Configuration and
        // Gson for the body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        Call<Settings> call = anInterface.getSettings();
        call.enqueue(new Callback<Settings>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<Settings> call, Response<Settings> response) {
                // Only exactly 200 counts: a 201 or 204 still hands over null, even though
                // Retrofit treats those as successful.
                activity.settingsCallback(response.code() == 200 ? response.body() : null);
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<Settings> call, Throwable t) {
                activity.settingsCallback(null);
            }
        });
    }
}
