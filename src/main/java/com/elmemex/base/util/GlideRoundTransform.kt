/*
 * Redraws a bitmap as a rounded rectangle filled by a shader of the source, and keys Glide's
 * cached results to the radius through getId.
 */
package com.elmemex.base.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/** Glide 3 transformation that rounds the bitmap's corners (radius 4dp). */
class GlideRoundTransform(context: Context) : BitmapTransformation(context) {
    /**
     * The radius is in pixels: 4dp scaled by density, so 4 px at density 1.0 and 12 px at 3.0.
     */
    private val radius = context.resources.displayMetrics.density * 4

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        // The output keeps the source's size and ignores outWidth and outHeight; a pooled bitmap
        // of that size is reused when the pool has one.
        val result = pool.get(w, h, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, paint)
        return result
    }

    override fun getId(): String = "GlideRoundTransform$radius"
}
