/*
 * Forces dark mode, then fills the menu layout with four identical themed buttons, each of which
 * opens ContentActivity. Night mode is set before setContentView, so the layout inflates with the
 * dark theme.
 */
package cz.pridatia.hypixapp

import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

class MainActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        delegate.applyDayNight()
        setContentView(R.layout.activity_main)


        val layout = findViewById<LinearLayout>(R.id.buttonsMenu)

        val themeContext = ContextThemeWrapper(layout.context, R.style.menuButton)


        // 1 until 5 excludes 5, so the loop makes four buttons with the same text.
        for (i in 1 until 5){
            // Passing 0 for both style arguments leaves the styling to the menuButton theme
            // wrapped around the context.
            val btn = Button(themeContext, null, 0 , 0 ).apply {
                setText(R.string.buttonText1)
                setOnClickListener { nextActivity(it) }
            }
            layout.addView(btn)
        }


    }

    private fun nextActivity(view: View){
        val intent = Intent(this, ContentActivity::class.java)
        startActivity(intent)
    }
}
