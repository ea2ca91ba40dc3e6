package com.elmemex.base.bean.ad

/**
 * Ad slot kinds and ad networks. AdOrigin names are the ones the config's "ad_origin" holds,
 * joined by "_" (e.g. "toutiao_bd").
 */
object AD {
    enum class AdType { SPLASH, BANNER, NATIVE, INSERT }

    enum class AdOrigin { google, bd, toutiao }
}
