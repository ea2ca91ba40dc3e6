package com.elvitor.module.radio.adapter

/**
 * Tells the owner which item (a row's bean or key) was acted on.
 */
interface OnClickItemListener {
    fun onClick(any: Any)
}
