/*
 * Builds one shared OkHttp and Retrofit client and offers methods for GET, JSON POST, form POST,
 * bodyless POST and file upload. Each request method swaps null header or parameter maps for empty
 * ones, appends the parameters to the URL as a query string, and returns the ApiService Flowable
 * without subscribing to it. RequestHelper subscribes to these Flowables and parses the responses.
 */
package com.alvalin.tools.base.network.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvalin.tools.base.network.cookie.CookieStore;
import com.alvalin.tools.base.network.cookie.PersistentCookieJar;
import com.alvalin.tools.base.network.json.SslUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {
    private ApiService apiService;
    private Retrofit retrofit;

    private OkHttpClient okHttpClient;

    /**
     * Holder-class idiom: the JVM creates the instance the first time getInstance touches
     * InstanceHolder, so construction is lazy and runs once even when several threads call it.
     */
    private static class InstanceHolder {
        private static final HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance() {
        return InstanceHolder.instance;
    }

    private HttpClient() {
        // The returned config supplies both the socket factory and the trust manager, and the
        // builder below needs the two together.
        SslUtils.SslConfig sslConfig = SslUtils.getSslSocketFactory(null, null);

        // cookie
        CookieStore cookieStore = new CookieStore();
        // Every request made through this singleton shares one cookie jar, so cookies set by one
        // response are available to later calls.
        PersistentCookieJar persistentCookieJar = new PersistentCookieJar(cookieStore);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(persistentCookieJar)
                .sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager);

        // Lenient parsing accepts JSON that is not strictly valid. Dates are read and written in
        // the given pattern, and HTML characters are not escaped.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .disableHtmlEscaping()
                .setLenient()
                .create();

        okHttpClient = builder.build();
        // Retrofit requires a base URL even though every ApiService method takes @Url. An absolute
        // @Url replaces the base URL, and a relative one is resolved against it.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.example")
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Query parameters go into the URL. The header map is sent as request headers.
     */
    public Flowable<ResponseBody> requestGet(String url, HashMap<String, String> header, HashMap<String, String> params) {
        if (header == null) {
            header = new HashMap<>();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // apiService is already set in the constructor, so this check only matters if the field is
        // somehow cleared.
        if (apiService == null) {
            apiService = retrofit.create(ApiService.class);
        }
        url = buildUrl(url, params);
        return apiService.get(header, url);
    }

    public Flowable<ResponseBody> requestPostJson(String url, HashMap<String, String> header, HashMap<String, String> params, Object body) {
        if (header == null) {
            header = new HashMap<>();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (apiService == null) {
            apiService = retrofit.create(ApiService.class);
        }
        url = buildUrl(url, params);
        return apiService.postJson(header, url, body);
    }

    /**
     * Unlike the other POST methods, this sends no body; the parameters travel only in the query
     * string.
     */
    public Flowable<ResponseBody> requestPost(String url, HashMap<String, String> header, HashMap<String, String> params) {
        if (header == null) {
            header = new HashMap<>();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (apiService == null) {
            apiService = retrofit.create(ApiService.class);
        }
        url = buildUrl(url, params);
        return apiService.post(header, url);
    }


    /**
     * Params go to the query string, while body is sent as form fields.
     */
    public Flowable<ResponseBody> requestPostForm(String url, HashMap<String, String> header, HashMap<String, String> params, Map<String, String> body) {
        if (header == null) {
            header = new HashMap<>();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (apiService == null) {
            apiService = retrofit.create(ApiService.class);
        }
        url = buildUrl(url, params);
        return apiService.postForm(header, url, body);
    }

    /**
     * Returns null instead of a Flowable when pathUrl is null or no file exists there, so callers
     * must check for null before subscribing.
     */
    public Flowable<ResponseBody> requestUpload(String url, HashMap<String, String> header, HashMap<String, String> params, String pathUrl) {
        if (pathUrl == null) {
            return null;
        }
        File file = new File(pathUrl);
        if (!file.exists()) {
            return null;
        }
        if (header == null) {
            header = new HashMap<>();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        url = buildUrl(url, params);
        if (apiService == null) {
            apiService = retrofit.create(ApiService.class);
        }
        // Builds a single part named "file" that carries the file's own name and is typed
        // application/octet-stream.
        RequestBody body = new MultipartBody.Builder()
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return apiService.postMultipart(header, url, body);
    }

    private String buildUrl(String url, HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // With no '?', one is added. If the URL already ends in '?' or '&', nothing is added.
        if (!url.contains("?")) {
            url = url.concat("?");
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            // the url already carries a query, so separate the new parameters from it
            url = url.concat("&");
        }
        StringBuffer param = new StringBuffer();
        for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            // The value stays empty only if encoding throws. UTF-8 is a charset every Java runtime
            // must support.
            String value = "";
            try {
                value = URLEncoder.encode(params.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            param.append(key).append("=").append(value);
            // '&' goes only between pairs, so the query never ends with a trailing separator.
            if (it.hasNext()) {
                param.append("&");
            }
        }
        return url.concat(param.toString());
    }
}
