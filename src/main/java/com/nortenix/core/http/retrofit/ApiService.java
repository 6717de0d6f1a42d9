/*
 * Declares the Retrofit endpoints used by the HTTP client. Every call takes its full or relative
 * address through @Url and returns the raw response body as an Observable. The caller decides how
 * to read that body.
 */
package com.nortenix.core.http.retrofit;

import androidx.collection.ArrayMap;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * These fixed headers mark the PUT body as JSON and ask for a JSON reply. The body argument
     * should carry matching content.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT
    Observable<ResponseBody> putJson(@Url String url, @Body RequestBody route);

    @GET
    Observable<ResponseBody> getWithParams(@Url String url, @QueryMap ArrayMap<String, Object> params);

    @GET
    @Streaming
    Observable<ResponseBody> get(@Url String url);

    /**
     * Each map entry becomes a URL-encoded form field in the POST body.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm(@Url String url, @FieldMap ArrayMap<String, Object> params);

    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @Part List<MultipartBody.Part> parts);
}
