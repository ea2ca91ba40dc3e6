package com.elmemex.base.bean

/** The answer of /pay/v7/subscriptions: {"errcode":0,"data":[...]}, the signed-in user's purchases. */
class SubscribleBean {
    var errcode: Int = 0
    var data: List<Any>? = null

    override fun toString(): String = "SubscribleBean(errcode=$errcode, data=$data)"
}
