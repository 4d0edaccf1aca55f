package com.pritafen.app.data.google_place_api;

import com.pritafen.app.model.PlaceDetailsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Google Places web service, relative to the base URL of Google's Maps web services.
 */
public interface RetrofitMaps {

    /**
     * The base URL of Google's Maps web services: the system property "google.mapsBaseUrl" (it must
     * end in "/"), https://maps.googleapis.com/maps/ by default.
     */
    static String baseUrl() {
        return System.getProperty("google.mapsBaseUrl", "https://maps.googleapis.com/maps/");
    }

    /**
     * Place Details for one place id; the reply's single "result" carries the place's icon URL.
     */
    @GET("api/place/details/json")
    Call<PlaceDetailsResponse> getPlaceIcon(@Query("placeid") String placeId);
}
