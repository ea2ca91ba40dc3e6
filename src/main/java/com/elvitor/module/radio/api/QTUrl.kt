/*
 * Constants for the API host, client settings and endpoint paths; they are const so the Retrofit
 * annotations in QTService can use them, and their {channel_id} segments must match the @Path
 * names there.
 */
package com.elvitor.module.radio.api

/**
 * 接口地址
 */
object QTUrl {

    const val HOST = "https://open.staging.qingting.fm"
    const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    const val GRANT_TYPE = "authorization_code"

    /**
     * 获取token
     */
    const val TOKEN = "/auth/v7/access"
    const val SUBSCRIPTIONS = "/pay/v7/subscriptions"
    const val CATEGORY_LIST = "/media/v7/channellives"

    const val Channel_DETAIL = "/media/v7/channellives/{channel_id}"

    const val Channel_PROGRAMS = "/media/v7/channellives/{channel_id}/programs"

    const val MEDIA = "/media/v7/channelondemands/{channel_id}/programs"

    const val SEARCH = "/media/v7/search"
}
