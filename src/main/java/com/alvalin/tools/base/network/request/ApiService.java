/*
 * Retrofit interface that sends each request to the full URL given in the @Url argument, with the
 * header map added as request headers. Every method returns the raw ResponseBody as a Flowable, so
 * HttpClient and RequestHelper do the JSON parsing themselves.
 */
package com.alvalin.tools.base.network.request;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Flowable<ResponseBody> get(@HeaderMap HashMap<String, String> header,@Url String url);

    @POST
    Flowable<ResponseBody> postJson(@HeaderMap HashMap<String, String> header,@Url String url,@Body Object body);

    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> postForm(@HeaderMap HashMap<String, String> header, @Url String url, @FieldMap Map<String, String> body);

    /**
     * The RequestBody is sent as a multipart part named "file".
     */
    @Multipart
    @POST
    Flowable<ResponseBody> postMultipart(@HeaderMap HashMap<String, String> header, @Url String url, @Part("file") RequestBody body);

    /**
     * A POST with no body; any parameters must already be in the URL.
     */
    @POST
    Flowable<ResponseBody> post(@HeaderMap HashMap<String, String> header, @Url String url);
}
