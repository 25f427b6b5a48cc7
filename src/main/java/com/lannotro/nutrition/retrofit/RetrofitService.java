/*
 * Builds the ApiInterface used by the repositories: a Retrofit instance with lenient Gson
 * conversion over an OkHttp client. The client's interceptor adds auth, language and client
 * headers to every request and raises a restart flag on a 401. auth_token and lang are static and
 * read at request time, so a change takes effect on the next request without rebuilding the
 * client.
 */
package com.lannotro.nutrition.retrofit;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannotro.nutrition.BuildConfig;
import com.lannotro.nutrition.commons.Flags;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {
    private static Retrofit retrofit;
    public static String auth_token = "";
    public static String lang = "bn";
    /**
     * Settings: runs and tests point these at a server on this machine.
     */
    public static String BASE_URL = "https://learning.example/admin-panel/api/";
    /**
     * Retrofit rejects a base URL that does not end with a slash, and every endpoint path in
     * ApiInterface is resolved relative to BASE_URL.
     */
    public static String CERTIFICATE_IMG_URL = "https://portal.example/admin-panel/api/certificate-img";

    public static class AuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // With an empty token the request goes out without an Authorization header; header()
            // replaces any existing value of the same name.
            if (!auth_token.equals("")) {
                builder.header("Authorization", "bearer " + auth_token);
            }
            builder.header("X-localization", lang);
            builder.header("X-client", "Android");
            builder.header("X-client-version", BuildConfig.VERSION_NAME);
            builder.header("Accept", "application/json");

            Response response = chain.proceed(builder.build());
            // Query is left out, it can carry credentials
            Log.e("RequestURL", response.request().url().newBuilder().query(null).build().toString());
            // The response is still returned unchanged; only the flag records the 401 for other
            // code to act on.
            if (response.code() == 401) {

                /*
                 * Unauthorized: flag the app for a restart
                 * */
                Flags.restartApp = true;
                Log.d("Restart Flag", "Triggered");
            }
            return response;
        }
    }


    /**
     * The same value, in seconds, limits both connecting and each read; getInterface passes 60.
     */
    private static OkHttpClient getClient(int connectionTime) {
        return new OkHttpClient.Builder()
                .readTimeout(connectionTime, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor())
                .connectTimeout(connectionTime, TimeUnit.SECONDS).build();
    }

    public static ApiInterface getInterface() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Each call builds a fresh Gson, OkHttpClient and Retrofit, so every caller gets its own
        // client; the static field only holds the most recent one.
        retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getClient(60)).build();
        return retrofit.create(ApiInterface.class);
    }
}
