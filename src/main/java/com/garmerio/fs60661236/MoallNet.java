/*
 * Declares the Retrofit POST endpoints the app calls. settoken and maininfo send a SendMainParam
 * as the request body, while checkService and logout send no body.
 */
package com.garmerio.fs60661236;

import com.garmerio.fs60661236.RevPacket.RevBase;
import com.garmerio.fs60661236.RevPacket.RevCheckService;
import com.garmerio.fs60661236.RevPacket.RevMainInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MoallNet {

    @POST("settoken")
    Call<RevBase> settoken(@Body SendMainParam param);

    @POST("maininfo")
    Call<RevMainInfo> maininfo(@Body SendMainParam param);

    @POST("checkService")
    Call<RevCheckService> checkService();

    @POST("logout")
    Call<RevBase> logout();

}
