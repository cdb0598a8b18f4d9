/*
 * Walks the app from the menu to the events screen and then opens every card, printing the visible
 * texts of each screen. ContentActivity is built from the intent that the menu tap actually
 * produced, and awaitEvents waits for the reply before anything is shown. show idles the looper
 * before reading views, and printTexts walks the view tree depth-first.
 */
package cz.pridatia.hypixapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Starts the app as Android would and prints each screen; run by run.sh, not by the tests. With
 * -Drobolectric.graphicsMode=NATIVE it also saves each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {

    @Test
    fun run() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { main ->
            show(main.get(), "1-menu")
            main.get().findViewById<LinearLayout>(R.id.buttonsMenu).getChildAt(0).performClick()
            val intent = shadowOf(main.get()).nextStartedActivity
            Robolectric.buildActivity(ContentActivity::class.java, intent).setup().use { content ->
                val menu = awaitEvents(content.get().findViewById(R.id.buttonsMenu))
                show(content.get(), "2-events")
                // Index 0 is the status text, so clicking starts at 1 to open each card.
                for (i in 1 until menu.childCount) menu.getChildAt(i).performClick()
                show(content.get(), "3-events-opened")
            }
        }
    }

    private fun show(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        println("== $name ==")
        val decor = activity.window.decorView
        printTexts(decor)
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            // The bitmap is sized to the decor view as laid out under the @Config qualifiers: 360
            // by 640 dp at xhdpi, which is 720 by 1280 pixels.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
            // The quality value has no effect for PNG, which is lossless.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(saved ${file.path})")
        }
    }

    /** Prints the shown texts in order: a button in brackets, a table row on one line. */
    private fun printTexts(view: View) {
        // Hidden subtrees are skipped, so the details of closed cards do not print.
        if (!view.isShown) return
        // Branch order matters because TableRow is a ViewGroup and Button is a TextView. The more
        // specific cases must come first so that they match first.
        when (view) {
            is TableRow -> println((0 until view.childCount).joinToString("\t") {
                (view.getChildAt(it) as TextView).text })
            is Button -> println("[${view.text}]")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
