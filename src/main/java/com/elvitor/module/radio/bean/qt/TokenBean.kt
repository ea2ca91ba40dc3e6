package com.elvitor.module.radio.bean.qt

/**
 * The data of the token answer: {"access_token":"...","expires_in":7200}.
 */
class TokenBean {
    var access_token: String? = null
    var expires_in: Int = 0

    override fun toString(): String = "TokenBean(access_token=$access_token, expires_in=$expires_in)"
}
