/*
 * Declares the backend's endpoints for Retrofit, grouped into settings, account, app items,
 * service bookings, damages and holidays. Each method only builds a Call; nothing is sent until
 * the caller executes or enqueues it. The typed replies come back as the named models.
 */
package gr.brivetia.injectionservice.utils;

import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.models.Damage;
import gr.brivetia.injectionservice.models.DateBody;
import gr.brivetia.injectionservice.models.HolidaysResponse;
import gr.brivetia.injectionservice.models.Service;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.models.User;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's REST calls, relative to Configuration.getDbUrl(). A user's calls carry the login
 * token in the "token" header; Retrofit leaves the header out when the token is null.
 */
public interface ApiInterface {

    @GET("settings")
    Call<Settings> getSettings();

    @POST("users/login")
    Call<User> login(@Body User user);

    @POST("users/password")
    Call<Void> changePassword(@Body User user);

    /**
     * The token alone says whom to log out; no body is sent.
     */
    @POST("users/logout")
    Call<Void> logout(@Header("token") String token);

    @PUT("users/settings")
    Call<User> updateSettings(@Header("token") String token, @Body User user);

    /**
     * pushToken travels as a URL query parameter, not in the body.
     */
    @POST("users/push-token")
    Call<Void> registerPushToken(@Header("token") String token, @Query("pushToken") String pushToken);

    @GET("users/{userId}/app-items")
    Call<List<AppItem>> getUserAppItems(@Path("userId") String userId, @Header("token") String token);

    @PUT("app-items")
    Call<AppItem> modifyAppItem(@Header("token") String token, @Body AppItem appItem);

    @POST("app-items/entries")
    Call<AppItem> addRecyEntry(@Header("token") String token, @Body AppItem appItem);

    @GET("users/{userId}/services")
    Call<List<Service>> getServiceItems(@Path("userId") String userId, @Header("token") String token);

    @POST("services")
    Call<Service> addServiceItem(@Header("token") String token, @Body Service service);

    /**
     * Object as the reply type accepts any body without a model.
     */
    @DELETE("services/{id}")
    Call<Object> deleteService(@Path("id") String id, @Header("token") String token);

    @POST("damages")
    Call<Damage> addDamageItem(@Header("token") String token, @Body Damage damage);

    /**
     * Each Part in img becomes its own part of one multipart request, so several images go up in a
     * single call for the damage named in the path.
     */
    @Multipart
    @POST("damages/{damageId}/images")
    Call<Object> addDamageImages(@Path("damageId") String damageId, @Part List<MultipartBody.Part> img, @Header("token") String token);

    /**
     * A POST rather than a GET, so the month travels in a request body.
     */
    @POST("holidays")
    Call<HolidaysResponse> getHolidaysForMonth(@Header("token") String token, @Body DateBody dateBody);
}
