/*
 * Wraps the Retrofit-backed GoyoApi so screens get RxJava Observables for account, media,
 * blocking, spam, location and contact-request calls. The OTP, login and registration calls
 * flatten their request models into a sorted form map by reflection on SerializedName annotations
 * and send the API key alongside. The rest pass the auth token and individual request fields.
 * Except for the media upload, every method catches any exception while building the call and
 * returns null instead of an Observable, so callers must check for null before subscribing.
 */
package com.pritafen.app.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.pritafen.app.data.goyoapi.GoyoApi;
import com.pritafen.app.data.goyoapi.RetrofitHelper;
import com.pritafen.app.model.AcceptUserListRequestModel;
import com.pritafen.app.model.AcceptUserListResponseModel;
import com.pritafen.app.model.AcceptUserRequestModel;
import com.pritafen.app.model.AcceptUserResponseModel;
import com.pritafen.app.model.BlockUserListRequest;
import com.pritafen.app.model.BlockUserListResponse;
import com.pritafen.app.model.BlockUserRequestModel;
import com.pritafen.app.model.BlockUserResponseModel;
import com.pritafen.app.model.LoginRequestModel;
import com.pritafen.app.model.LoginResponseModel;
import com.pritafen.app.model.MediaPostRequestModel;
import com.pritafen.app.model.MediaPostResponse;
import com.pritafen.app.model.OtpRequestModel;
import com.pritafen.app.model.OtpResponseModel;
import com.pritafen.app.model.RegisterUserRequestModel;
import com.pritafen.app.model.RegisterUserResponseModel;
import com.pritafen.app.model.ReportSpamUserRequestModel;
import com.pritafen.app.model.ReportSpamUserResponseModel;
import com.pritafen.app.model.SearchNearByUserRequestModel;
import com.pritafen.app.model.SearchNearByUserResponseModel;
import com.pritafen.app.model.UnBlockedUserRequestModel;
import com.pritafen.app.model.UnBlockedUserResponseModel;
import com.pritafen.app.model.UpdateLocationRequestModel;
import com.pritafen.app.model.UpdateLocationRespnseModel;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MultipartBody;

public class DataManager {

    /**
     * Created once per DataManager in the constructor and used by every request method.
     */
    GoyoApi goyoApi;

    /**
     * Sent only with the OTP, login and registration calls.
     */
    String apiKey = "YOUR_API_KEY";

    public DataManager() {
        goyoApi = new RetrofitHelper().newGoyoApi();
    }

    /**
     * Builds a form map from a request model. Each field declared directly on its class
     * (superclass fields are not visited) that holds a non-null value is stringified under its
     * SerializedName key. For example, a field annotated "code" holding 1234 yields code=1234, and
     * null fields are omitted.
     */
    public <T> Map<String, String> getParams(T which) {
        Class<?> temp = which.getClass();
        Map<String, String> map = new HashMap<>();

        for (Field field : temp.getDeclaredFields()) {
            if (field.getAnnotations() != null) {
                // Every field with a non-null value is expected to carry SerializedName; otherwise
                // annotation is null, value() throws, and the callers' catch turns that into a
                // null result.
                SerializedName annotation = field.getAnnotation(SerializedName.class);
                try {
                    // Fields must be readable from this class; otherwise field.get throws
                    // IllegalAccessException, which is logged and that field is left out of the
                    // map.
                    if (field.get(which) != null) {
                        map.put(annotation.value(), String.valueOf(field.get(which)));
                        Log.d("FIELD", field.getName() + "=" + field.get(which) + " : SerializeName=" + annotation.value());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // The TreeMap copy gives the parameters a sorted, stable key order.
        return new TreeMap<>(map);
    }

    /**
     * Null is returned, not an error Observable, when building the request fails in getParams or
     * in the API layer.
     */
    public Observable<OtpResponseModel> getOtp(OtpRequestModel requestModel) {
        try {
            return goyoApi.getOtp(getParams(requestModel), apiKey);

        } catch (Exception e) {
            Log.e("ERR", e.toString());
            return null;
        }
    }

    public Observable<LoginResponseModel> loginUser(LoginRequestModel requestModel) {
        try {

            return goyoApi.loginUser(getParams(requestModel), apiKey);

        } catch (Exception e) {
            Log.e("ERR", e.toString());
            return null;
        }
    }

    public Observable<RegisterUserResponseModel> registerUser(RegisterUserRequestModel requestModel) {
        try {
            return goyoApi.registerUser(getParams(requestModel), apiKey);
        } catch (Exception e) {
            Log.e("ERR", e.toString());
            return null;
        }
    }

    /**
     * Sends the model's body as a multipart part named attachment under the model's file name;
     * this method has no catch, so exceptions reach the caller.
     */
    public Observable<MediaPostResponse> getMediaObservable(String authToken, MediaPostRequestModel requestModel) {
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("attachment", requestModel.getFileName(), requestModel.getMediaBody());
        return goyoApi.perfomrUploadAttachement(authToken, body);
    }

    /**
     * Only the blocked side is logged; all four values go to the API as separate arguments,
     * blocker id and number first, then the blocked user's.
     */
    public Observable<BlockUserResponseModel> blockedUser(String authToken, BlockUserRequestModel requestModel) {
        try {
            Log.d("blockedUser", requestModel.getBlockedId() + "," + requestModel.getBlockedNumber());

            return goyoApi.blockedUseritem(authToken, requestModel.getBlockerId(), requestModel.getBlockerNumber(),
                    requestModel.getBlockedId(), requestModel.getBlockedNumber());
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Same argument order as blockedUser: blocker id and number, then blocked id and number.
     */
    public Observable<UnBlockedUserResponseModel> unblockedUser(String authToken, UnBlockedUserRequestModel requestModel) {
        try {
            return goyoApi.unblockedUser(authToken, requestModel.getBlockerId(), requestModel.getBlockerNumber(),
                    requestModel.getBlockedId(), requestModel.getBlockedNumber());
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Spammer id and number come first, then the spammed user's id and number.
     */
    public Observable<ReportSpamUserResponseModel> reportSpamUser(String authToken, ReportSpamUserRequestModel requestModel) {
        try {
            return goyoApi.reportSpamUser(authToken, requestModel.getSpammer_id(), requestModel.getSpammer_number(),
                    requestModel.getSpammed_id(), requestModel.getSpammed_number());
        } catch (Exception E) {
            return null;
        }
    }

    public Observable<BlockUserListResponse> blockUserList(String authToken, BlockUserListRequest requestModel) {
        try {
            return goyoApi.blockUserList(authToken, requestModel.getUser_id());
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Latitude, longitude, distance and unit are passed through as the request model holds them.
     */
    public Observable<SearchNearByUserResponseModel> searchNearbyUser(String authToken, SearchNearByUserRequestModel requestModel) {
        try {
            return goyoApi.searchNearestUser(authToken, requestModel.getLatitude(),
                    requestModel.getLongitute(), requestModel.getDistance(), requestModel.getUnit());
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Sends the user's new coordinates together with the user id.
     */
    public Observable<UpdateLocationRespnseModel> updateslocation(String authToken, UpdateLocationRequestModel requestModel) {
        try {
            return goyoApi.locationupdate(authToken, requestModel.getLatitude(),
                    requestModel.getLongitute(), requestModel.getUserId());
        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Argument order matters: the requester's id and number first, then the recipient's.
     */
    public Observable<AcceptUserResponseModel> acceptUser(String authToken, AcceptUserRequestModel requestModel) {
        try {
            return goyoApi.acceptuser(authToken, requestModel.getRequested_by_id(),
                    requestModel.getRequested_by_number(), requestModel.getRequest_to_id(),
                    requestModel.getRequest_to_number());
        } catch (Exception E) {
            return null;
        }
    }

    public Observable<AcceptUserListResponseModel> acceptUserList(String authToken, AcceptUserListRequestModel requestModel) {
        try {
            return goyoApi.acceptuserlist(authToken, requestModel.getUser_id());
        } catch (Exception E) {
            return null;
        }
    }
}
