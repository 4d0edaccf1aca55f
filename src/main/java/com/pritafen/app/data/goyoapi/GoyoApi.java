/*
 * Declares the backend calls as Retrofit endpoints that return RxJava Observables, built by
 * RetrofitHelper against the goyo.baseUrl address. The three calls made before login (otp, login,
 * register) take a field map that DataManager builds from request models, and they send an Api-Key
 * header. All other calls send the Auth-Key header plus named form fields. Each Observable sends
 * its POST when subscribed, and Gson maps the JSON reply into the response model named in its
 * type.
 */
package com.pritafen.app.data.goyoapi;

import com.pritafen.app.model.AcceptUserListResponseModel;
import com.pritafen.app.model.AcceptUserResponseModel;
import com.pritafen.app.model.BlockUserListResponse;
import com.pritafen.app.model.BlockUserResponseModel;
import com.pritafen.app.model.LoginResponseModel;
import com.pritafen.app.model.MediaPostResponse;
import com.pritafen.app.model.OtpResponseModel;
import com.pritafen.app.model.RegisterUserResponseModel;
import com.pritafen.app.model.ReportSpamUserResponseModel;
import com.pritafen.app.model.SearchNearByUserResponseModel;
import com.pritafen.app.model.UnBlockedUserResponseModel;
import com.pritafen.app.model.UpdateLocationRespnseModel;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's own backend. Every reply carries its outcome in the JSON "status" (200 on success)
 * and "message". Calls after login send the auth key in the "Auth-Key" header.
 */
public interface GoyoApi {

    /**
     * The form fields are the map's keys, such as mobile_number and country_code; the reply's otp
     * is the code the user must then type.
     */
    @FormUrlEncoded
    @POST("otp")
    Observable<OtpResponseModel> getOtp(@FieldMap Map<String, String> params, @Header("Api-Key") String apiKey);

    /**
     * Sends the number, country code and typed otp; the reply holds the auth key used by later
     * calls and the QuickBlox password.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<LoginResponseModel> loginUser(@FieldMap Map<String, String> params, @Header("Api-Key") String apiKey);

    /**
     * Sends full_name, mobile_number, email_id, gender and country_code, all taken from the map's
     * keys.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<RegisterUserResponseModel> registerUser(@FieldMap Map<String, String> params, @Header("Api-Key") String apiKey);

    /**
     * A multipart request with a single part; the reply's data gives the stored file's id and URL,
     * or is null when refused.
     */
    @Multipart
    @POST("upload")
    Observable<MediaPostResponse> perfomrUploadAttachement(@Header("Auth-Key") String authToken, @Part MultipartBody.Part attachment);

    /**
     * Both parties are sent by id and phone number, as four separate form fields.
     */
    @FormUrlEncoded
    @POST("block")
    Observable<BlockUserResponseModel> blockedUseritem(@Header("Auth-Key") String authToken,
                                                       @Field("blocker_id") String blockerId, @Field("blocker_number") String blockerNumber,
                                                       @Field("blocked_id") String blockedId, @Field("blocked_number") String blockedNumber);

    /**
     * Takes the same four blocker and blocked fields as block.
     */
    @FormUrlEncoded
    @POST("unblock")
    Observable<UnBlockedUserResponseModel> unblockedUser(@Header("Auth-Key") String authToken,
                                                         @Field("blocker_id") String blockerId, @Field("blocker_number") String blockerNumber,
                                                         @Field("blocked_id") String blockedId, @Field("blocked_number") String blockedNumber);

    /**
     * Same four-field shape as block, with spammer and spammed in place of blocker and blocked.
     */
    @FormUrlEncoded
    @POST("report_spam")
    Observable<ReportSpamUserResponseModel> reportSpamUser(@Header("Auth-Key") String authToken,
                                                           @Field("spammer_id") String spammerId, @Field("spammer_number") String spammerNumber,
                                                           @Field("spammed_id") String spammedId, @Field("spammed_number") String spammedNumber);

    /**
     * Asks for the block list of one user, sent as the user_id field.
     */
    @FormUrlEncoded
    @POST("block_list")
    Observable<BlockUserListResponse> blockUserList(@Header("Auth-Key") String authToken, @Field("user_id") String userId);

    /**
     * Latitude and longitude go as decimal form values; distance is text read in unit, e.g. "5"
     * with "km", and each reply entry pairs a user with how far away that user is.
     */
    @FormUrlEncoded
    @POST("search_nearby")
    Observable<SearchNearByUserResponseModel> searchNearestUser(@Header("Auth-Key") String authToken,
                                                                @Field("latitude") double latitude, @Field("longitude") double longitude,
                                                                @Field("distance") String distance, @Field("unit") String unit);

    /**
     * Stores the user's position; the reply's profile_pic is null when the server has no picture.
     */
    @FormUrlEncoded
    @POST("update_location")
    Observable<UpdateLocationRespnseModel> locationupdate(@Header("Auth-Key") String authToken,
                                                          @Field("latitude") double latitude, @Field("longitude") double longitude,
                                                          @Field("user_id") String userId);

    /**
     * Each side of the request, requested_by and request_to, is sent as an id and a number.
     */
    @FormUrlEncoded
    @POST("accept")
    Observable<AcceptUserResponseModel> acceptuser(@Header("Auth-Key") String authToken,
                                                   @Field("requested_by_id") String requestedById, @Field("requested_by_number") String requestedByNumber,
                                                   @Field("request_to_id") String requestToId, @Field("request_to_number") String requestToNumber);

    /**
     * Sends one user_id and returns that user's accepted list.
     */
    @FormUrlEncoded
    @POST("accept_list")
    Observable<AcceptUserListResponseModel> acceptuserlist(@Header("Auth-Key") String authToken, @Field("user_id") String userId);
}
