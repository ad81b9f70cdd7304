package com.dc.js200

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import sensor.Js200Sensor
import sensor.SensorRadio
import server.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (README): the application that the manifest names, the launcher activity from its
 * launcher intent, with the stand-ins running (the vendor server and FTP from stubs/server, a sensor in
 * range from stubs/sensor); prints what the main screen shows and saves a screenshot to
 * target/start/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        StandInServer.start(app, File("target/start/server"))
        SensorRadio.install(Js200Sensor(app, "C8:47:8C:00:12:34", "JS200").setBattery(12.6f, 85))
        // A null means the manifest names no launcher activity, and the test fails here.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        Robolectric.buildActivity(cls, intent).setup().use { controller ->
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
            val root = controller.get().window.decorView
            // Without an explicit measure and layout, views have zero size and position: onScreen
            // would reject every text and the drawing would be blank.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2160)
            println("== ${app.javaClass.name} started ${cls.name}; the main screen shows:")
            texts(root).forEach { println("  $it") }
            // Only the most recent dialog is checked, and only while it is still showing.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                println("== over it, a dialog:")
                texts(dialog.window!!.decorView).forEach { println("  $it") }
            }
            val bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start/main.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== screenshot: ${file.absolutePath}")
        }
        StandInServer.stop()
    }

    /** Pages of a pager that are kept off screen lie beside the window. */
    private fun onScreen(view: View): Boolean {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Example: a pager page laid out at x = 1080 in a 1080-wide window fails the first test,
        // as does any view of zero width.
        return at[0] >= 0 && at[0] < view.rootView.width && view.width > 0
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not visible hides its whole subtree, so children are not visited.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Blank texts are skipped.
        view is TextView && view.text.isNotBlank() && onScreen(view) -> listOf(view.text.toString())
        else -> emptyList()
    }
}
