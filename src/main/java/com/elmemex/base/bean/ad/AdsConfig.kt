/*
 * Holds the ad-config answer. AdConfigStore writes each page section to SPUtil as Gson JSON, and
 * AdController parses one back into a TypeBean by its page key.
 */
package com.elmemex.base.bean.ad

import java.io.Serializable

/**
 * The ad-config server's answer: the ad slots of each page and the networks' slot keys.
 */
class AdsConfig : Serializable {
    var data: DataBean? = null

    class DataBean : Serializable {
        /**
         * Read back under AdController.SPLASH_PAGE, where its spread_screen status and times are
         * also stored as the hot-start settings.
         */
        var start_page: TypeBean? = null
        var home_page: TypeBean? = null
        var network_radio: TypeBean? = null
        var list_page: TypeBean? = null
        var search_page: TypeBean? = null
        var classified_radio_station_page: TypeBean? = null
        var music_detail: TypeBean? = null
        var listening_page: TypeBean? = null
        var exit_page: TypeBean? = null
        var setting_page: TypeBean? = null
        var advertisement: AdvertisementBean? = null
    }

    /**
     * The whole bean is stored under "ad_keys", and each key is also copied to its own SPUtil
     * entry named ad_key_tt_* or ad_key_gdt_*.
     */
    class AdvertisementBean : Serializable {
        var kTouTiaoBannerKey: String? = null
        var kTouTiaoKaiPing: String? = null
        var kTouTiaoChaPingKey: String? = null
        var kTouTiaoSeniorKey: String? = null
        var kGDTMobSDKBannerKey: String? = null
        var kGDTMobSDKKaiPingKey: String? = null
        var kGDTMobSDKChaPingKey: String? = null
        var kGDTMobSDKNativeKey: String? = null
    }
}
