/*
 * Retrofit declarations: a form-encoded POST to the relative path "details", and a GET whose
 * absolute URL overrides the base URL.
 */
package com.valtenex.tv.hd.network;

import com.valtenex.tv.hd.models.ModelResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("details")
    Call<ModelResponse> getEvents(@Field("id") String id, @Field("auth_token") String auth_token, @Field("build_no") String build_no);

    @GET("https://api.ipify.org/")
    Call<String> getIP();


}
