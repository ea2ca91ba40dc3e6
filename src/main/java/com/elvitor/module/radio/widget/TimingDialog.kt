/*
 * A bottom sheet that shows a list of strings in a RecyclerView and has a settable title. The row
 * adapter receives the listener, which handles taps on rows. Everything is built in init, so the
 * title view and adapter exist before setTitle can be called.
 */
package com.elvitor.module.radio.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.TimingAdapter

class TimingDialog(context: Context, listener: ItemClickPresenter<Any>, list: MutableList<String>) :
        Dialog(context, R.style.BottomDialog) {

    private var adapter: TimingAdapter
    private var titleTextView: TextView

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.radio_dialog_playlist, null)
        setContentView(v)
        window!!.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        val rv = v.findViewById<RecyclerView>(R.id.RecyclerView_playList)!!
        rv.layoutManager = LinearLayoutManager(context)
        val point = Point()
        val windowManager = window!!.windowManager
        // The point receives the display size in pixels, so a display 1920 pixels tall gives a
        // list 640 pixels tall.
        windowManager.defaultDisplay.getSize(point)
        // List height is a third of the screen height
        rv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, point.y / 3)
        titleTextView = v.findViewById<TextView>(R.id.dialog_title_tv)!!
        adapter = TimingAdapter(listener)
        adapter.setNewData(list)
        rv.adapter = adapter
    }

    /**
     * This writes to the layout's own title view, not the window title, and a String argument
     * resolves to this method rather than Dialog's CharSequence version.
     */
    fun setTitle(title: String) {
        titleTextView.text = title
    }

}
