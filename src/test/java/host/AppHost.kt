/*
 * Starts the server process, then launches the activity that the manifest marks as launcher, with
 * the app's application class, just as a device would. The main looper is idled so start-up work
 * runs and the screen fills. screenshot then writes one PNG of the window, with any showing dialog
 * drawn on top of a dimmed background.
 */
package host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's host: the stub server on 127.0.0.1, then the manifest's application class and launcher activity,
 * and a screenshot of what it shows in target/screen.png. Run: bash build/start.sh
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppHost {
    @Test
    fun start() {
        StubServerProcess.start()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The class is found from the launch intent's component, so a change of launcher needs no
        // change here.
        val cls = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        screenshot(activity, File("target/screen.png"))
    }

    companion object {
        /** Draws the activity's window and, over it, the dialog on top (placed as its gravity says). */
        fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            // The bitmap takes the decor view's laid-out size. With xhdpi (2×) and 360×720 dp, the
            // display is 720×1440 px.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
                canvas.drawColor(Color.argb(120, 0, 0, 0))
                // The dialog's height is capped at the screen's, and its width is the full screen
                // width.
                dialog.measure(
                    View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.AT_MOST)
                )
                dialog.layout(0, 0, dialog.measuredWidth, dialog.measuredHeight)
                canvas.save()
                // The dialog always sits against the bottom edge: a 1440 px screen and a 600 px
                // dialog give an offset of 840.
                canvas.translate(0f, (root.height - dialog.measuredHeight).toFloat())
                dialog.draw(canvas)
                canvas.restore()
            }
            file.parentFile?.mkdirs()
            // PNG is lossless, so the quality argument of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
