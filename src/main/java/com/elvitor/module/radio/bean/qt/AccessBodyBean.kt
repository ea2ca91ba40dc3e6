/*
 * Body for the token request; ChannelMode sends it with every default unchanged.
 */
package com.elvitor.module.radio.bean.qt

data class AccessBodyBean(
        var grant_type: String = "client_credentials",
        var client_id: String = "YOUR_CLIENT_ID",
        var client_secret: String = "YOUR_CLIENT_SECRET"
)
