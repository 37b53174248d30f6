/*
 * Builds a Retrofit client for the BusPayService interface and keeps one shared copy of it.
 * getInstance creates the object lazily. The constructor builds an OkHttp client with 120-second
 * connect, read and write timeouts, points Retrofit at the API URL that the application instance
 * reports, and decodes JSON with a lenient Gson. Callers then take the service from getService.
 */
package org.norvitia.buspay.api.BusPay;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.norvitia.buspay.App;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit service for the timetable API, on the same base URL as DrupalApi.
 */
public class BusPayApi {
    /**
     * Stays null until the first getInstance call.
     */
    private static BusPayApi instance;
    private BusPayService service;

    public BusPayApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        // The base URL is read once here, so a later change to the API URL does not reach an
        // instance that already exists.
        service = new Retrofit.Builder()
                .baseUrl(App.getApplicationInstance().getApiUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build()
                .create(BusPayService.class);
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static BusPayApi getInstance() {
        if (instance == null) {
            instance = new BusPayApi();
        }
        return instance;
    }

    public BusPayService getService() {
        return this.service;
    }
}
