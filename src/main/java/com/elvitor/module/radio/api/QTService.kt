/*
 * Retrofit interface over the radio open API; each call returns an RxJava Observable that sends
 * its request on subscription, paths come from QTUrl, and {channel_id} segments are filled from
 * @Path arguments.
 */
package com.elvitor.module.radio.api

import com.elmemex.base.baseclass.HttpResult
import com.elmemex.base.bean.SubscribleBean
import com.elvitor.module.radio.bean.qt.AccessBodyBean
import com.elvitor.module.radio.bean.qt.DetailBean
import com.elvitor.module.radio.bean.qt.MediaBean
import com.elvitor.module.radio.bean.qt.ProgramBean
import com.elvitor.module.radio.bean.qt.RadioListByCategory
import com.elvitor.module.radio.bean.qt.SearchResultBean
import com.elvitor.module.radio.bean.qt.TokenBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface QTService {

    /**
     * 获取token
     */
    @POST(QTUrl.TOKEN)
    fun getAccessToken(@Body body: AccessBodyBean = AccessBodyBean()): Observable<HttpResult<TokenBean>>

    // 获取订阅列表（一级目录）
    @GET(QTUrl.SUBSCRIPTIONS)
    fun getSubscriptions(): Observable<SubscribleBean>

    // 通过二级目录查找相关直播
    @GET(QTUrl.CATEGORY_LIST)
    fun getRadioByCategory(
        @Query("page") page: String = "1",
        @Query("pagesize") pagesize: String = "30",
        @Query("category_id") categoryId: String
    ) : Observable<RadioListByCategory>


    /**
     * Fetches a single channel's detail by its id.
     */
    @GET(QTUrl.Channel_DETAIL)
    fun getDetail(@Path("channel_id") channel_id: String
    ): Observable<DetailBean>


    // 获取节目单
    @GET(QTUrl.Channel_PROGRAMS)
    fun getPrograms(@Path("channel_id") channelId: String): Observable<ProgramBean>


    // 获取媒体流
    @GET(QTUrl.MEDIA)
    fun getMedia(
        @Path("channel_id") channelId: String,
        @Query("program_id") program_id: String
    ): Observable<MediaBean>


    //搜索
    @GET(QTUrl.SEARCH)
    fun searchRadio(
        @Query("keyword") keyword: String,
        @Query("type") type: String = "channel_live"
    ) : Observable<SearchResultBean>
}
