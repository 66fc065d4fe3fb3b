/*
 * Declares the server's HTTP endpoints as Retrofit calls: password and SSO login, the event list
 * and event codes, file download and four sync-log variants, directory lookup and attendee search,
 * device registration, notifications, profile and tag updates, photo upload and password reset.
 * Each method returns an unexecuted Call; typed results go through the Gson converter that
 * RetroService registers, and ResponseBody results are left raw. No auth header is declared here,
 * because the client built by RetroService adds it.
 */
package com.gallerex.android.api;

import com.gallerex.android.api.model.AuthValid;
import com.gallerex.android.api.model.LogOut;
import com.gallerex.android.api.model.directories.AttendeeSearch;
import com.gallerex.android.api.model.events.Event;
import com.gallerex.android.api.model.events.EventCode;
import com.gallerex.android.api.model.login.User;
import com.gallerex.android.api.model.notifications.NotificationsResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Defines the API methods with Retrofit
 */
public interface PaperlessAPI {

    /**
     * A form-encoded POST sends email and password as body pairs; a path that starts with a slash
     * resolves from the host root of the base URL, not from its path.
     */
    @FormUrlEncoded
    @POST("/api/v1/log_in")
    Call<User> logIn(@Field("email") String email, @Field("password") String password);

    /**
     * Without a leading slash, this path resolves relative to the base URL's path, unlike the
     * slash-prefixed routes.
     */
    @FormUrlEncoded
    @POST("api/v1/log_in_token")
    Call<User> logInSSO(@Field("token") String token, @Field("device_token")String deviceToken, @Field("arn")String appArn);

    @DELETE("/log_out")
    Call<LogOut> logOut();

    @GET("/api/v1/events")
    Call<Event> getEvents();

    @FormUrlEncoded
    @POST("/events/code")
    Call<EventCode> postEventCode(@Field("data[code]") String code);

    /**
     * Streaming leaves the body unbuffered so large files can be read piece by piece; the encoded
     * path keeps slashes, so "events/7/a.pdf" becomes /events/7/a.pdf and the slashes are not
     * escaped.
     */
    @Streaming
    @GET("/{file_path}")
    Call<ResponseBody> downloadFiles(@Path(value = "file_path", encoded = true) String filePath);

    /**
     * The four sync calls differ only in their last path segment, and each returns the raw body
     * for the caller to parse.
     */
    @GET("/events/{event_id}/synch-log/synch_reset")
    Call<ResponseBody> getEventFilesSynchReset(@Path("event_id") String eventId);

    @GET("/events/{event_id}/synch-log/synch_initial")
    Call<ResponseBody> getEventFilesSynchInitial(@Path("event_id") String eventId);

    @GET("/events/{event_id}/synch-log/synch_refresh")
    Call<ResponseBody> getEventFilesSynchRefresh(@Path("event_id") String eventId);

    @GET("/events/{event_id}/synch-log/synch_background")
    Call<ResponseBody> getEventFilesSynchBackground(@Path("event_id") String eventId);

    /**
     * The url argument replaces the base URL entirely, and each map entry becomes one query
     * parameter.
     */
    @GET
    Call<ResponseBody> getDirectoryFromWaldo(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Call<ResponseBody> getDirectoryJSON(@Url String url, @Query("api_auth_token") String authToken);

    @GET("/events/{event_id}/eventAttendeeSearch")
    Call<AttendeeSearch> getAttendee(@Path("event_id") String eventId, @Query("query") String name);

    @FormUrlEncoded
    @POST("/events/{event_id}/directory_override")
    Call<ResponseBody> updateProfileData(@Path("event_id") String eventId, @Field("event_attendee_id")
        String attendeeId, @Field("json_data") String jsonData);

    @FormUrlEncoded
    @POST("/api/v1/attendees/set_device_token")
    Call<ResponseBody> registerDeviceToken(
            @Field("data[device_token]") String deviceToken,
            @Field("data[aws_token]") String awsToken
    );

    /**
     * The Integer ids are written into the path in their string form, while the other device
     * routes take their ids as strings.
     */
    @FormUrlEncoded
    @POST("/api/v1/events/{event_id}/eventAttendees/{event_attendee_id}/devices")
    Call<ResponseBody> registerDeviceForEvent(
            @Path("event_id") Integer eventId,
            @Path("event_attendee_id") Integer attendeeId,
            @Field("data[device_token]") String deviceToken,
            @Field("data[arn]") String arn,
            @Field("data[device_name]") String deviceName
    );

    @FormUrlEncoded
    @POST("/api/v1/events/{event_id}/eventAttendees/{event_attendee_id}/destroy_device")
    Call<ResponseBody> unregisterDeviceForEvent(
            @Path("event_id") String eventId,
            @Path("event_attendee_id") String attendeeId,
            @Field("data[device_token]") String deviceToken
    );

    @FormUrlEncoded
    @POST("/api/v1/attendees/reset_notification_badge_count")
    Call<ResponseBody> resetNotificationsCount(@Field("data[event_id]") String eventId);

    @GET("/api/v1/events/{event_id}/attendees/notifications")
    Call<NotificationsResponse> getAllNotifications(@Path("event_id") String eventId);

    @GET("attendees/validate_token")
    Call<AuthValid> validAuthToken();

    /**
     * Each map entry is sent as its own form field, keyed by the entry's key.
     */
    @FormUrlEncoded
    @POST("/events/{eventId}/event_attendee_update")
    Call<ResponseBody> updateUserConnectionsTags(@Path("eventId") String eventId, @FieldMap HashMap<String, String> fields);

    /**
     * Each map entry becomes a multipart part named by its key, carrying its RequestBody with the
     * media type that body was built with.
     */
    @Multipart
    @POST("/events/{event_id}/photo-streams/{camera_id}/photos")
    Call<ResponseBody> postImageFile(@Path("event_id") String eventId, @Path("camera_id") String cameraId, @PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/attendees/reset-password")
    Call<ResponseBody> resetPassword(@Field("data[password]") String password,
                                     @Field("data[password_confirmation]") String passwordConfirmation);
}
