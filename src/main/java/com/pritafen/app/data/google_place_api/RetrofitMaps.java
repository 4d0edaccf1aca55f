package com.pritafen.app.data.google_place_api;

import com.pritafen.app.model.Example;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Google Places web service, relative to the base URL https://maps.googleapis.com/maps/ (the setting
 * "google.mapsBaseUrl").
 */
public interface RetrofitMaps {

    /**
     * Place Details for one place id; the reply's single "result" carries the place's icon URL.
     */
    @GET("api/place/details/json")
    Call<Example> getPlaceIcon(@Query("placeid") String placeId);
}
