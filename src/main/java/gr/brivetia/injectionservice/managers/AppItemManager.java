/*
 * Sends three item requests to the API at Configuration.getDbUrl(). Each is authenticated with the
 * stored user's token, or with a new User's values when none is stored. Each method builds its own
 * Retrofit with a Gson converter and enqueues one call. The result goes back by type-checking the
 * caller and invoking the matching screen's callback: the body on HTTP 200, null otherwise. A
 * caller of any other type receives nothing.
 */
package gr.brivetia.injectionservice.managers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import gr.brivetia.injectionservice.activities.AddAppItemRecyEntryActivity;
import gr.brivetia.injectionservice.activities.AppItemStatsActivity;
import gr.brivetia.injectionservice.fragments.BottomNav1Fragment;
import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.ApiInterface;
import gr.brivetia.injectionservice.utils.Configuration;
import gr.brivetia.injectionservice.utils.DBUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

public class AppItemManager {

    /**
     * Delivers results to origin only when it is a BottomNav1Fragment, passing the item list
     * together with the status code.
     */
    public void getUserAppItems(Context context, Fragment origin) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        User user = new DBUtils().getUser();
        // A new User stands in when nothing is stored, so getId and getToken are not called on
        // null; the request then carries whatever a new User holds.
        if(user == null) user = new User();

        Call<List<AppItem>> call = anInterface.getUserAppItems(user.getId(), user.getToken());
        // Retrofit on Android runs these callbacks on the main thread, so the screen callbacks may
        // touch views directly.
        call.enqueue(new Callback<List<AppItem>>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<List<AppItem>> call, Response<List<AppItem>> response) {
                // Only 200 counts as success; any other code, including other 2xx codes, yields a
                // null list. For example, a 401 reply becomes getUserAppItemsCallback(null, 401).
                if(response.code() == 200) {
                    if (origin instanceof BottomNav1Fragment) ((BottomNav1Fragment) origin).getUserAppItemsCallback(response.body(), response.code());
                }
                else {
                    if (origin instanceof BottomNav1Fragment) ((BottomNav1Fragment) origin).getUserAppItemsCallback(null, response.code());
                }
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<List<AppItem>> call, Throwable t) {
                // -1 marks the case where no HTTP response arrived, which keeps it apart from real
                // status codes.
                if (origin instanceof BottomNav1Fragment) ((BottomNav1Fragment) origin).getUserAppItemsCallback(null, -1);
            }
        });
    }

    /**
     * The result reaches only an AppItemStatsActivity. Null stands for both a non-200 reply and a
     * network failure, and no status code is passed.
     */
    public void modifyAppItem(Context context, AppItem appItem) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        // Only the token goes with the item here; the user id is not sent, unlike in
        // getUserAppItems.
        Call<AppItem> call = anInterface.modifyAppItem(user.getToken(), appItem);
        call.enqueue(new Callback<AppItem>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<AppItem> call, Response<AppItem> response) {
                if(response.code() == 200) {
                    if (context instanceof AppItemStatsActivity) ((AppItemStatsActivity) context).modifyAppItemCallback(response.body());
                }
                else {
                    if (context instanceof AppItemStatsActivity) ((AppItemStatsActivity) context).modifyAppItemCallback(null);
                }
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<AppItem> call, Throwable t) {
                if (context instanceof AppItemStatsActivity) ((AppItemStatsActivity) context).modifyAppItemCallback(null);
            }
        });
    }

    /**
     * Mirrors modifyAppItem, but sends to the addRecyEntry endpoint and reports to an
     * AddAppItemRecyEntryActivity.
     */
    public void addRecyEntry(Context context, AppItem appItem) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        Call<AppItem> call = anInterface.addRecyEntry(user.getToken(), appItem);
        call.enqueue(new Callback<AppItem>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<AppItem> call, Response<AppItem> response) {
                if(response.code() == 200) {
                    if (context instanceof AddAppItemRecyEntryActivity) ((AddAppItemRecyEntryActivity) context).addRecyEntryCallback(response.body());
                }
                else {
                    if (context instanceof AddAppItemRecyEntryActivity) ((AddAppItemRecyEntryActivity) context).addRecyEntryCallback(null);
                }
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<AppItem> call, Throwable t) {
                if (context instanceof AddAppItemRecyEntryActivity) ((AddAppItemRecyEntryActivity) context).addRecyEntryCallback(null);
            }
        });
    }
}
