/*
 * Builds the one shared Retrofit instance that the endpoint calls go through. It uses Gson for
 * bodies and an OkHttp client with long timeouts and request logging.
 */
package com.velrato.rtekampus.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {

    private static Retrofit retrofit;

    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    public static final String BASE_URL = System.getProperty("rtekampus.api.url", "https://mobileservice.example/");

    public static Retrofit getClient() {

        // Request line only, so passwords and auth tokens stay out of the log
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(175, TimeUnit.SECONDS);
        okBuilder.readTimeout(195, TimeUnit.SECONDS);
        okBuilder.addInterceptor(httpLoggingInterceptor);

        // Only the first call builds the instance. Later calls return the same one, so the
        // timeouts and interceptor fixed at that point apply for the rest of the process.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okBuilder.build())
                    .build();
        }
        return retrofit;
    }



}
