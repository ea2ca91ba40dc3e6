/*
 * Declares one Retrofit GET request for ad configuration that sends name, channel and version as
 * query parameters and returns an RxJava Observable of AdsConfig; version defaults to the
 * application's version name, evaluated on each call.
 */
package com.elmemex.base.api

import com.elmemex.base.BaseApplication
import com.elmemex.base.bean.ad.AdsConfig
import com.elmemex.base.util.PackageUtils
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AdService {
    //    获取广告控制信息
    @GET("/ytkapplicaton/anchenxingRadio")
    fun getADConfig(
        @Query("name") name: String,
        @Query("channel") channel: String,
        @Query("version") version: String = PackageUtils.getVersionName(BaseApplication.application).toString()
    ): Observable<AdsConfig>
}
