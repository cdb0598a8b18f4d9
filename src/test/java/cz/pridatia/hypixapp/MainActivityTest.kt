/*
 * Robolectric checks of MainActivity's start state: the app-wide night mode, four menu buttons
 * sharing one label and black text, and a tap that starts ContentActivity.
 */
package cz.pridatia.hypixapp

import android.content.res.Configuration
import android.graphics.Color
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsFourMenuButtonsInNightMode() {
        // use closes the controller after the block, so each test tears down its own activity.
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // Night mode is checked both as AppCompat's default setting and in the activity's
            // resolved configuration, masked to the night bits of uiMode.
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
            assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
            val menu = activity.findViewById<LinearLayout>(R.id.buttonsMenu)
            assertEquals(4, menu.childCount)
            for (i in 0 until menu.childCount) {
                val button = menu.getChildAt(i) as Button
                assertEquals(activity.getString(R.string.buttonText1), button.text.toString())
                assertEquals(Color.BLACK, button.currentTextColor)
            }
        }
    }

    @Test
    fun tappingAMenuButtonStartsContentActivity() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            activity.findViewById<LinearLayout>(R.id.buttonsMenu).getChildAt(3).performClick()
            // Robolectric records started intents instead of launching them. This reads the next
            // one, which is null if the tap started nothing.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(ContentActivity::class.java.name, started.component?.className)
        }
    }
}
