/*
 * Launches the main activity with the launcher's intent and waits for home rows. It then draws the
 * whole window into target/screenshot.png and prints the four tab titles and the home row titles.
 */
package com.caltenex.wanji

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltenex.wanji.activity.MainActivity
import kotlinx.android.synthetic.main.activity_main.tabLayout
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start (kept out of the test run): the host launches the app as the launcher does and reports the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleStart : AppTest() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // setup() runs the lifecycle through resume and makes the window visible, which gives the
        // decor view a size for the bitmap.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        // The home list fills later, so waiting for children keeps the screenshot and the printed
        // titles from coming out empty.
        settle { list.childCount > 0 }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("tabs: " + (0..3).joinToString(" ") { activity.tabLayout.getTitleView(it).text })
        println("home: " + (0 until list.childCount).joinToString(" ") { list.getChildAt(it).findViewById<TextView>(R.id.title).text })
    }
}
