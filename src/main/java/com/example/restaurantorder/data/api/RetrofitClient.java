/*
 * Builds one Retrofit instance for the server address saved under server_ip and reuses it until
 * that address changes or refresh() clears it; each api() call returns a new ApiService proxy from
 * the cached instance.
 */
package com.example.restaurantorder.data.api;

import okhttp3.OkHttpClient;

import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import storage.AppPrefs;

/**
 * 单例Retrofit客户端
 */
public final class RetrofitClient {

    public static final RetrofitClient INSTANCE = new RetrofitClient();

    private RetrofitClient() {}

    private static final long TIMEOUT = 30L;

    private static Retrofit retrofit;

    /**
     * Every request gets 30-second connect, read and write timeouts; a new client is built only
     * when the Retrofit instance is rebuilt.
     */
    private static OkHttpClient okHttp() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public static ApiService api() {
        // Requires AppPrefs.prefs to be set by the Application first; if it is null, the call
        // below throws NullPointerException.
        SharedPreferences prefs = AppPrefs.prefs;
        String baseUrl = prefs.getString("server_ip", "http://192.168.1.100:5000");
        if (baseUrl == null) baseUrl = "http://192.168.1.100:5000";
        // Retrofit rejects a base URL whose path does not end in a slash, and the slash also lets
        // the string match the cached instance's base URL on later calls.
        if (!baseUrl.endsWith("/")) baseUrl = baseUrl + "/";

        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttp())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
        }
        return retrofit.create(ApiService.class);
    }

    /** 清除缓存的Retrofit客户端，下次调用api()时重新创建 */
    public static void refresh() { retrofit = null; }
}
