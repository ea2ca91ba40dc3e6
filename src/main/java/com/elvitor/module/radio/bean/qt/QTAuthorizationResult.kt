/*
 * Holds a token response, with errcode and errmsg at the top level and the token details in the
 * nested DataBean. Every field is mutable and starts as null or zero, so fields absent from the
 * response stay unset.
 */
package com.elvitor.module.radio.bean.qt

class QTAuthorizationResult {

    var data: DataBean? = null
    var errcode: Int = 0
    var errmsg: String? = null

    override fun toString(): String {
        return "QTAuthorizationResult(data=$data, errcode=$errcode, errmsg=$errmsg)"
    }

    class DataBean {

        var access_token: String? = null
        var expires_in: Int = 0
        var refresh_token: String? = null
        var user_id: String? = null

        override fun toString(): String {
            return "RadioEntity(access_token=$access_token, expires_in=$expires_in, refresh_token=$refresh_token, user_id=$user_id)"
        }


    }
}
