/*
 * Reacts to a Firebase token refresh by comparing the new token with the one saved in preferences.
 * Only when they differ does it save the new token and post it to the server through
 * MoallNet.settoken. The Retrofit client is built fresh on each such refresh, with the timeouts
 * from Define, full body logging and the header interceptor. The server's reply is not acted on.
 */
package com.garmerio.fs60661236;

import android.util.Log;

import com.garmerio.fs60661236.RevPacket.RevBase;
import com.garmerio.fs60661236.util.AddHeaderInterceptor;
import com.garmerio.fs60661236.util.CustomPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FcmInstanceIDService extends FirebaseInstanceIdService
{
	private static final String TAG = "FcmInstanceIDService";
	
	@Override
	public void onTokenRefresh()
	{
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();	
		Log.d(TAG, "Refreshed token received");

		// An unchanged token makes no request and no write.
		if(!CustomPreferences.getString(getApplicationContext(), Define.SHARE_KEY_TOKEN, "").equals(refreshedToken))
		{
			// The token is saved before the request is sent, so the stored value does not depend
			// on whether the upload succeeds.
			CustomPreferences.putString(getApplicationContext(), Define.SHARE_KEY_TOKEN, refreshedToken);

			SendMainParam sendMainParam = new SendMainParam();
			// Reads back the value just stored rather than using refreshedToken directly.
			sendMainParam.token = CustomPreferences.getString(getApplicationContext(), Define.SHARE_KEY_TOKEN, "");
			
	        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
	        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

	        OkHttpClient.Builder builder = new OkHttpClient.Builder();
	        builder.connectTimeout(Define.NET_CONNECT_TIMEOUT, TimeUnit.SECONDS);
	        builder.readTimeout(Define.NET_READ_TIMEOUT, TimeUnit.SECONDS);
	        builder.addInterceptor(loggingInterceptor);
	        // Added after the logging interceptor, so it runs later in the chain; any header it
	        // adds will not appear in the logged request.
	        builder.interceptors().add(new AddHeaderInterceptor(this));
	
	        Retrofit retrofit = new Retrofit.Builder()
	                .baseUrl(Define.BASE_URL)
	                .addConverterFactory(GsonConverterFactory.create())
	                .client(builder.build())
	                .build();
	        
	        MoallNet moallNet = retrofit.create(MoallNet.class);
	        // Asynchronous call; both callbacks are empty, so success and failure behave the same.
	        moallNet.settoken(sendMainParam)
	                .enqueue(new Callback<RevBase>() {

	                    @Override
	                    public void onResponse(Call<RevBase> call, Response<RevBase> response) {
	                    }

	                    @Override
	                    public void onFailure(Call<RevBase> call, Throwable t) {
	                    }

	                });
		}
	}

    /**
     * Null-safe check: true only when the response exists and its result field is exactly "ok".
     */
    public boolean isNetSuccess(RevBase revBase) {
        if(revBase == null) {
            return false;
        } else if("ok".equals(revBase.result)) {
            return true;
        } else {
            return false;
        }
    }
}
