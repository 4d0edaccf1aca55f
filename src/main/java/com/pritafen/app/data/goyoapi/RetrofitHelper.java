package com.pritafen.app.data.goyoapi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds GoyoApi. The backend address is the system property "goyo.baseUrl" (it must end in "/").
 */
public class RetrofitHelper {

    public GoyoApi newGoyoApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("goyo.baseUrl", "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(GoyoApi.class);
    }
}
