/*
 * Builds the client once and then reuses it. Its base URL is fixed, so unlike ApiClient it never
 * rebuilds. Its callbacks are posted to the main thread through ApiClient.MAIN_THREAD.
 */
package com.valtenex.tv.hd.network;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit with plain-string bodies for ApiInterface.getIP, whose URL is absolute.
 */
public class ApiClientIP {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.ipify.org/")
                    .callbackExecutor(ApiClient.MAIN_THREAD)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
