package com.valtenex.tv.hd.network;

import android.os.Handler;
import android.os.Looper;

import com.valtenex.tv.hd.helpers.Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's API at Constants.BASE_URL, made again when that setting changes.
 */
public class ApiClient {
    private static Retrofit retrofit;

    /**
     * Callbacks run on the main thread, as Retrofit does on a phone.
     */
    static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constants.BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
