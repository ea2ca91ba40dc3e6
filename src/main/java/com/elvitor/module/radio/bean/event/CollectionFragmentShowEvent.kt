/*
 * Immutable event holding one isShow flag, compared by value.
 */
package com.elvitor.module.radio.bean.event

data class CollectionFragmentShowEvent(
    val isShow: Boolean
)
