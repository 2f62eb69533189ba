/*
 * Builds the app's header map from Define constants, the saved uuid and token, and the build's
 * version name, and puts it on every OkHttp request that passes through.
 */
package com.garmerio.fs60661236.util;

import android.content.Context;

import com.garmerio.fs60661236.BuildConfig;
import com.garmerio.fs60661236.Define;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddHeaderInterceptor implements Interceptor {

    private final Context mContext;

    public AddHeaderInterceptor(Context context) {
        mContext = context;
    }

    //앱 헤더 (API 요청과 웹뷰 공통)
    public static Map<String, String> getHeader(Context context) {
        // A LinkedHashMap keeps insertion order: shopkey, os, uuid, token, appversion.
        Map<String, String> header = new LinkedHashMap<>();
        header.put("shopkey", Define.SHOP_KEY);
        header.put("os", Define.OS_NAME);
        // These values are read from preferences on each call, so a token saved later goes out
        // with the next request; an unsaved value falls back to the empty default.
        header.put("uuid", CustomPreferences.getString(context, Define.SHARE_KEY_UUID, ""));
        header.put("token", CustomPreferences.getString(context, Define.SHARE_KEY_TOKEN, ""));
        header.put("appversion", BuildConfig.VERSION_NAME);
        return header;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : getHeader(mContext).entrySet()) {
            // header replaces any header of the same name already on the request rather than
            // adding a second one.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
