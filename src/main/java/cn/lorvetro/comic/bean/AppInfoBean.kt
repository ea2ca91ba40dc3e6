/*
 * Holds a mutable name and value pair, with a toString that quotes both.
 */
package cn.lorvetro.comic.bean

data class AppInfoBean(
    var name: String,
    var value: String
) {
    override fun toString(): String {
        return "AppInfoBean(name='$name', value='$value')"
    }
}
