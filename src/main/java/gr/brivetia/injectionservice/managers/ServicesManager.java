/*
 * Sends service, damage and holiday requests to the API at Configuration.getDbUrl(). Each method
 * builds its own Retrofit with a Gson converter and reads the stored user from DBUtils, falling
 * back to a new User, for its token. It then enqueues one call and passes the outcome to the
 * calling Activity after an instanceof check. getServices, addService and addDamage report null
 * for any non-200 reply or network failure. deleteService and addDamageImages report the status
 * code, with -1 for failure. getHolidaysFromMonth hands the body and code to a listener instead of
 * an Activity.
 */
package gr.brivetia.injectionservice.managers;

import android.content.Context;

import gr.brivetia.injectionservice.activities.MalfunctionActivity;
import gr.brivetia.injectionservice.activities.MyRendezvousActivity;
import gr.brivetia.injectionservice.activities.NewRendezvousActivity;
import gr.brivetia.injectionservice.models.Damage;
import gr.brivetia.injectionservice.models.DateBody;
import gr.brivetia.injectionservice.models.HolidaysResponse;
import gr.brivetia.injectionservice.models.Service;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.ApiInterface;
import gr.brivetia.injectionservice.utils.Configuration;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.ManagerCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

public class ServicesManager {

    /**
     * Sends both the stored user's id and token. The list reaches only a MyRendezvousActivity, and
     * any non-200 reply or failure becomes null.
     */
    public void getServices(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);

        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        Call<List<Service>> call = anInterface.getServiceItems(user.getId(), user.getToken());
        call.enqueue(new Callback<List<Service>>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                if(response.code() == 200) {
                    // Retrofit on Android runs these callbacks on the main thread, so the activity
                    // callbacks may update views.
                    if (context instanceof MyRendezvousActivity) ((MyRendezvousActivity) context).getServicesCallback(response.body());
                }
                else {
                    if (context instanceof MyRendezvousActivity) ((MyRendezvousActivity) context).getServicesCallback(null);
                }
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<List<Service>> call, Throwable t) {
                if (context instanceof MyRendezvousActivity) ((MyRendezvousActivity) context).getServicesCallback(null);
            }
        });
    }

    /**
     * Posts the given service and hands the Service returned on 200 to a NewRendezvousActivity, or
     * null otherwise.
     */
    public void addService(Context context, Service service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);
        Call<Service> call = anInterface.addServiceItem(user.getToken(), service);
        call.enqueue(new Callback<Service>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<Service> call, Response<Service> response) {
                if(response.code() == 200) {
                    if (context instanceof NewRendezvousActivity) ((NewRendezvousActivity) context).addServiceCallback(response.body());
                }
                else {
                    if (context instanceof NewRendezvousActivity) ((NewRendezvousActivity) context).addServiceCallback(null);
                }
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<Service> call, Throwable t) {
                if (context instanceof NewRendezvousActivity) ((NewRendezvousActivity) context).addServiceCallback(null);
            }
        });
    }

    /**
     * Posts the given damage and hands the Damage returned on 200 to a MalfunctionActivity, or
     * null otherwise.
     */
    public void addDamage(Context context, Damage damage) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);
        Call<Damage> call = anInterface.addDamageItem(user.getToken(), damage);
        call.enqueue(new Callback<Damage>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<Damage> call, Response<Damage> response) {
                if(response.code() == 200) {
                    if (context instanceof MalfunctionActivity) ((MalfunctionActivity) context).addDamageCallback(response.body());
                }
                else {
                    if (context instanceof MalfunctionActivity) ((MalfunctionActivity) context).addDamageCallback(null);
                }
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<Damage> call, Throwable t) {
                if (context instanceof MalfunctionActivity) ((MalfunctionActivity) context).addDamageCallback(null);
            }
        });
    }

    /**
     * The position is never sent to the server; it is passed back unchanged to the callback beside
     * the status code.
     */
    public void deleteService(Context context, String id, int position) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);
        Call<Object> call = anInterface.deleteService(id, user.getToken());
        call.enqueue(new Callback<Object>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Every HTTP reply passes its raw code, errors included, and the activity decides
                // what counts as success. For example, a 404 becomes deleteServiceCallback(404,
                // position).
                if (context instanceof MyRendezvousActivity) ((MyRendezvousActivity) context).deleteServiceCallback(response.code(), position);
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<Object> call, Throwable t) {
                // -1 marks a failure with no HTTP response at all.
                if (context instanceof MyRendezvousActivity) ((MyRendezvousActivity) context).deleteServiceCallback(-1, position);
            }
        });
    }

    /**
     * Uploads the images in paths as one multipart request, one part per path, all under the form
     * field "img".
     */
    public void addDamageImages(Context context, ArrayList<String> paths, String damageId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        List<MultipartBody.Part> imageParts = new ArrayList<>();

        // num numbers the uploaded names in path order. For a damage id "d7" and two paths, the
        // parts are named d7_0.jpeg and d7_1.jpeg. An empty path list still sends the request,
        // with no image parts.
        int num = 0;
        for(String imgPath : paths) {
            File image = new File(imgPath);
            // OkHttp reads the file only when the request body is written, not at this point.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), image);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("img", damageId + "_" + String.valueOf(num++) + ".jpeg", reqFile);
            imageParts.add(imagePart);
        }

        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        ApiInterface anInterface = retrofit.create(ApiInterface.class);
        Call<Object> call = anInterface.addDamageImages(damageId, imageParts, user.getToken());

        call.enqueue(new Callback<Object>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<Object> call, Response<Object> response) {
                if(response.code() == 200) {
                    // 200 is passed as a literal; any other code is passed as received, and -1
                    // marks a network failure.
                    if (context instanceof MalfunctionActivity) ((MalfunctionActivity) context).addDamageImagesCallback(200);
                }
                else {
                    if (context instanceof MalfunctionActivity) ((MalfunctionActivity) context).addDamageImagesCallback(response.code());
                }
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<Object> call, Throwable t) {
                if (context instanceof MalfunctionActivity) ((MalfunctionActivity) context).addDamageImagesCallback(-1);
            }
        });
    }

    /**
     * Wraps month in a DateBody and posts it with the token. The listener is called exactly once:
     * with the body and code for any HTTP reply, or with null and -1 on failure.
     */
    public void getHolidaysFromMonth(Context context, String month, ManagerCompleteListener listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Configuration.getDbUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        User user = new DBUtils().getUser();
        if(user == null) user = new User();

        DateBody dateBody = new DateBody(month);

        ApiInterface anInterface = retrofit.create(ApiInterface.class);
        Call<HolidaysResponse> call = anInterface.getHolidaysForMonth(user.getToken(), dateBody);
        call.enqueue(new Callback<HolidaysResponse>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<HolidaysResponse> call, Response<HolidaysResponse> response) {
                // For a non-2xx reply Retrofit's body() is null, so the listener sees null with
                // the error code; only the code tells those replies apart from a failure.
                listener.onComplete(response.body(), response.code());
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<HolidaysResponse> call, Throwable t) {
                listener.onComplete(null, -1);
            }
        });
    }
}
