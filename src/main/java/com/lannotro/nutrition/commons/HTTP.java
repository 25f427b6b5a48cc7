package com.lannotro.nutrition.commons;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain HTTP requests outside Retrofit, answered on OkHttp's own threads.
 */
public class HTTP {
    public static void getURL(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(callback);
    }
}
