package com.elmemex.base.bean

/** The located place that the home posts in LocateEvent and keeps in BaseApplication.locateCity. */
class City : BaseBean() {
    var name: String? = null
    var province: String? = null
    var affiliation: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /** True for a city that came from location (also when the fix failed). */
    var isLocate: Boolean = false

    override fun toString(): String =
        "City(name=$name, province=$province, affiliation=$affiliation, latitude=$latitude, longitude=$longitude, isLocate=$isLocate)"
}
