/*
 * Writes the ad-config answer into SPUtil: the splash flags, each page's slot config as JSON under
 * the page name that AdController.show reads back, and each network's slot keys. Each put applies
 * on its own, so keys written before a failing step stay stored.
 */
package com.elmemex.base.api

import com.elmemex.base.bean.ad.AdsConfig
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.SPUtil
import com.google.gson.Gson

/**
 * Stores the ad-config server's answer in SPUtil, one key per page (read by AdController), for the
 * splash and the home alike.
 */
object AdConfigStore {
    /**
     * The data, start_page.spread_screen and setting_page.incentive_video must be present, or the
     * !! steps throw on null.
     */
    fun save(t: AdsConfig) {
        var gson = Gson()
        SPUtil.getInstance().apply {
            putBoolean("ad_splash_status", t.data!!.start_page!!.spread_screen!!.status)
            // A missing section is written as the text "null", which GsonUtils.parseObject reads
            // back as null, so every slot of that page counts as off.
            putString("start_page", gson.toJson(t.data?.start_page))
            putString("home_page", gson.toJson(t.data?.home_page))
            putString("network_page", gson.toJson(t.data?.network_radio))
            putString("list_page", gson.toJson(t.data?.list_page))
            putString("search_page", gson.toJson(t.data?.search_page))
            putString(
                "classified_radio_station_page",
                gson.toJson(t.data?.classified_radio_station_page)
            )
            putString("music_detail", gson.toJson(t.data?.music_detail))
            putString("listening_page", gson.toJson(t.data?.listening_page))
            LogUtils.e("AdsManager----", "getExit_page===" + gson.toJson(t.data?.exit_page))
            putString("setting_page", gson.toJson(t.data?.setting_page))
            LogUtils.e("AdsManager----", "getSetting_page===" + gson.toJson(t.data?.setting_page))

            putString("exit_page", gson.toJson(t.data?.exit_page))


            // Already a JSON string, so putObject stores it as it is; a missing advertisement is
            // stored as "null".
            putObject("ad_keys", gson.toJson(t.data?.advertisement))
            putString("ad_key_tt_banner", t.data?.advertisement?.kTouTiaoBannerKey)
            putString("ad_key_tt_splash", t.data?.advertisement?.kTouTiaoKaiPing)
            putString("ad_key_tt_insert", t.data?.advertisement?.kTouTiaoChaPingKey)
            putString("ad_key_tt_native", t.data?.advertisement?.kTouTiaoSeniorKey)
            putString("ad_key_gdt_banner", t.data?.advertisement?.kGDTMobSDKBannerKey)
            putString("ad_key_gdt_splash", t.data?.advertisement?.kGDTMobSDKKaiPingKey)
            putString("ad_key_gdt_insert", t.data?.advertisement?.kGDTMobSDKChaPingKey)
            putString("ad_key_gdt_native", t.data?.advertisement?.kGDTMobSDKNativeKey)
            putBoolean("is_ad_open",  t.data?.start_page?.spread_screen!!.status)
            // This runs last, so a missing incentive_video throws only after every other key is
            // stored.
            putBoolean("has_video",  t.data?.setting_page?.incentive_video!!.status)
        }
    }
}
