package com.elmemex.base.retrofitnet;

import com.elvitor.module.radio.api.QTUrl;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services (Gson, RxJava 2). The radio platform's host is the system property
 * "radio.api.host" (default QTUrl.HOST); the ad-config host is "radio.ad.host" (default: the API host).
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Without a token: the token request itself. */
    public static <T> T setServiceForCode(Class<T> cls) {
        return create(apiHost(), cls, new LinkedHashMap<>());
    }

    /** Sends access_token=token with every request (nothing when token is null). */
    public static <T> T setServiceWithToken(String token, Class<T> cls) {
        return setServiceWithToken(token, cls, null);
    }

    /** As above, and user_id=userId (nothing when userId is null). */
    public static <T> T setServiceWithToken(String token, Class<T> cls, String userId) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("access_token", token);
        query.put("user_id", userId);
        return create(apiHost(), cls, query);
    }

    public static <T> T setServiceForADConfig(Class<T> cls) {
        return create(System.getProperty("radio.ad.host", apiHost()), cls, new LinkedHashMap<>());
    }

    private static String apiHost() {
        return System.getProperty("radio.api.host", QTUrl.HOST);
    }

    private static <T> T create(String host, Class<T> cls, Map<String, String> query) {
        OkHttpClient client = CLIENT.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getValue() != null) url.addQueryParameter(e.getKey(), e.getValue());
            }
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }).build();
        return new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(cls);
    }
}
