/*
 * Builds and wires the dialog once in init, with a title-less window; callers chain
 * setConfirmListener after construction.
 */
package com.elvitor.module.radio.widget

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window

import com.elvitor.module.radio.R

/**
 * Asks "确定删除?"; 确定 closes the dialog and runs the confirm listener, 取消 only closes it.
 */
class RemoveBookDialog(activity: Activity) : Dialog(activity) {

    private var confirmListener: (() -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val v = LayoutInflater.from(activity).inflate(R.layout.radio_dialog_remove, null)
        setContentView(v)
        v.findViewById<View>(R.id.tv_remove_confirm)?.setOnClickListener {
            // Dismissing first means the listener runs with the dialog already closing; with no
            // listener set the tap only closes it.
            dismiss()
            confirmListener?.invoke()
        }
        v.findViewById<View>(R.id.tv_remove_cancel)?.setOnClickListener { dismiss() }
    }

    fun setConfirmListener(listener: () -> Unit): RemoveBookDialog {
        confirmListener = listener
        return this
    }
}
