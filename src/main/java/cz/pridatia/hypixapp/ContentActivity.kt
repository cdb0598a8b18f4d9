/*
 * Fetches an event schedule from an HTTP API with Volley and builds one collapsible card per event
 * inside the buttonsMenu layout. onCreate posts the request, and Gson parses the response into
 * EventList. setupEvents then passes each OneEvent to setOneEvent, which measures start times
 * against the device clock and drops events that lack data or whose times have all ended. Each
 * card shows the event name and the countdown of its first remaining time. A tap on the card calls
 * changeButtonState, which toggles the hidden duration, time table, description and mayor views. A
 * status TextView, added above the cards, reports fetch or parse errors.
 */
package cz.pridatia.hypixapp

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date

class ContentActivity : AppCompatActivity() {

    /**
     * Kept as a field so onDestroy can stop the same queue that onCreate fills.
     */
    private lateinit var queue: RequestQueue

    /**
     * Converts density-independent pixels to pixels using the system display density, truncating
     * the result; at density 2.0, 16 becomes 32.
     */
    private fun getToPx(value : Int): Int {
        return (value * Resources.getSystem().displayMetrics.density).toInt()
    }
        
    private fun getToDp(value : Int): Int {
        return (value / Resources.getSystem().displayMetrics.density).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)

        queue = Volley.newRequestQueue(this)
        // The endpoint can be overridden through the hypixapp.api system property; otherwise the
        // built-in default URL is used.
        val url = System.getProperty("hypixapp.api", "https://hypixapp.example/HypixAPI/hypixapp_API.php")

        // Status line added to buttonsMenu before any card, so error messages appear above the
        // events.
        val tx = TextView(this)
        val layout = findViewById<LinearLayout>(R.id.buttonsMenu)
        layout.addView(tx)

        // The request is POSTed with no body; Volley delivers both listeners on the main thread,
        // so they can change views directly.
        val stringRequest = StringRequest(Request.Method.POST, url,
            Response.Listener<String> { response ->
                var err = false
                var eventsList : EventList? = null

                // Malformed JSON is reported in the status line; Gson returns null for an empty
                // response, and the null check below skips that case.
                try{
                    eventsList = Gson().fromJson(response, EventList::class.java)
                } catch (e : Exception){
                    tx.text = "Error when parsing data"
                    err = true
                }
                if (!err && eventsList != null) {
                    setupEvents(eventsList)
                }
            },
            Response.ErrorListener { tx.text = "Error when retrieving data" })
        queue.add(stringRequest)
    }

    // Stops this screen's request threads, so a new screen or a rotation leaves none behind.
    override fun onDestroy() {
        queue.stop()
        super.onDestroy()
    }

    private fun setupEvents(events: EventList?){
        // Map keys are ignored; cards are added in the map's iteration order, and a null EventList
        // or events map adds nothing.
        events?.events?.forEach { (_, one) ->
            setOneEvent(one)
        }

    }

    private fun setOneEvent(one: OneEvent?) {
        // An event with no duration, no name or no start times produces no card.
        if (one == null) {
            return
        }
        if (one.duration == null){
            return
        }

        if (one.name.isNullOrEmpty() || one.events.isNullOrEmpty()){
            return
        }

        if (!one.name.isNullOrEmpty()) {
            val title = TextView(this).apply {
                id = R.id.textViewTitle
                text = one.name
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1F
                )
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F)
            }
            val firstRow = TextView(this).apply {
                id = R.id.textViewTime
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1F
                )
                textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F)
            }

            val alwaysVisible = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                addView(title)
                addView(firstRow)
            }

            // Total length of the event, hidden until the card is tapped.
            val duration = TextView(this).apply {
                id = R.id.textViewDuration
                visibility = View.GONE
                text = convertSecToRelativeTime(one.duration)
            }

            // Empty header above the key column that setRowTimes fills.
            val col1 = TextView(this).apply {
                text = ""
            }
            val col2 = TextView(this).apply {
                text = "Start"
                setTypeface(null, Typeface.BOLD)
            }
            val col3 = TextView(this).apply {
                text = "Date"
                setTypeface(null, Typeface.BOLD)
            }
            val mainRow = TableRow(this).apply {
                addView(col1)
                addView(col2)
                addView(col3)
            }

            // Every card reuses these same ids; changeButtonState searches only inside the tapped
            // card, so the duplicates do not clash.
            val layoutTimes = TableLayout(this).apply {
                id = R.id.LayoutTimes
                setPadding(0, getToPx(16), 0, 0)
                visibility = View.GONE
                isStretchAllColumns = true
                layoutParams = TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT
                )
                addView(mainRow)
            }

            var firstTime : String? = null

            val list: MutableList<List<String?>> = ArrayList()
            // k is the map key, and v is a Unix start time in seconds; time becomes the number of
            // seconds until that start.
            one.events.forEach { (k, v) ->
                var time = (v * 1000L - System.currentTimeMillis()) / 1000L
                var start = ""
                // Events that already started show the time left until they end
                if (time > one.duration * -1){
                    // With a duration of 3600, a start 600 s ago gives time -600, which passes the
                    // check above. It gets the prefix and becomes 3000 s, shown as 50 min. A start
                    // 3600 s or more ago fails the check and is dropped. A time of exactly 0
                    // counts as running.
                    if (time <= 0 ){
                        start = "Probíhá: "
                        time += one.duration
                    }
                    val remainingTime = convertSecToRelativeTime(time)
                    // The header shows only the first kept time in map order, which is not
                    // necessarily the soonest.
                    if (firstTime == null){
                        firstTime = start + remainingTime
                    }

                    // Formatted in the device's default time zone as day.month. hour:minute.
                    val parsedDate = SimpleDateFormat("dd.MM. HH:mm").format(Date(v * 1000L))
                    // Cells are the key, the countdown and the start date, lining up under the
                    // empty, Start and Date headers.
                    val oneRow = listOf(k.toString(), start + remainingTime, parsedDate)
                    list.add(oneRow)
                }
            }

            // If every time has already ended, the card is abandoned before it is attached to the
            // screen.
            if (list.isEmpty()){
                return
            }

            setRowTimes(layoutTimes, list)

            firstRow.text = firstTime

            val description = TextView(this).apply {
                text = one.description
                id = R.id.description
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1F
                )
                setPadding(0, getToPx(16), 0, 0)
                visibility = View.GONE
            }

            var mayor: TextView? = null
            // The mayor line exists only when the JSON supplies one, so changeButtonState has to
            // allow for it being absent.
            if (one.mayor != null) {
                mayor = TextView(this).apply {
                    id = R.id.mayor
                    text = "Aktualní mayor je: " + one.mayor
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1F
                    )
                    setPadding(0, getToPx(16), 0, 0)
                    visibility = View.GONE
                }

            }

            // The whole card is the tap target; every view after alwaysVisible starts GONE, so the
            // first tap reveals them.
            val bLayout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                setBackgroundResource(R.drawable.border_button)
                val size = getToPx(16)
                setPadding(size, size, size, size)
                addView(alwaysVisible)
                addView(duration)
                addView(layoutTimes)
                addView(description)
                if (mayor != null) {
                    addView(mayor)
                }
                setOnClickListener {
                    changeButtonState(it, this)
                }
            }

            findViewById<LinearLayout>(R.id.buttonsMenu).addView(bLayout)
        }
    }

    /**
     * Each inner list must hold at least three strings; the first one is centred, and each row
     * gets an 8 dp top margin.
     */
    private fun setRowTimes(layout : TableLayout, times: List<List<String?>>){
        for (time in times){
            val col1 = TextView(this).apply {
                text = time[0]
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            val col2 = TextView(this).apply {
                text = time[1]
            }
            val col3 = TextView(this).apply {
                text = time[2]
            }
            val row = TableRow(this).apply {
                addView(col1)
                addView(col2)
                addView(col3)
                layoutParams = (
                        TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.MATCH_PARENT
                        ).apply {
                            setMargins(0,getToPx(8),0,0)
                        }
                        )
            }
            layout.addView(row)
        }
    }

    /**
     * Flips each section between VISIBLE and GONE on its own; lookups search only the tapped card,
     * and the mayor lookup returns null when that card has no mayor.
     */
    private fun changeButtonState(view: View, layout: LinearLayout){
        val duration = layout.findViewById<TextView>(R.id.textViewDuration)
        if (duration.visibility == View.VISIBLE){
            duration.visibility = View.GONE
        } else {
            duration.visibility = View.VISIBLE
        }
        val layoutTimes = layout.findViewById<TableLayout>(R.id.LayoutTimes)
        if (layoutTimes.visibility == View.VISIBLE){
            layoutTimes.visibility = View.GONE
        } else {
            layoutTimes.visibility = View.VISIBLE
        }
        val description = layout.findViewById<TextView>(R.id.description)
        if (description.visibility == View.VISIBLE){
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
        }
        val mayor = layout.findViewById<TextView?>(R.id.mayor)
        if (mayor != null){
            if (mayor.visibility == View.VISIBLE){
                mayor.visibility = View.GONE
            } else {
                mayor.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Splits seconds into whole days, hours and minutes, dropping leftover seconds and any zero
     * unit; for 90061 it returns "1 days 1h 1 min". Values under 60 and negative values give an
     * empty string.
     */
    private fun convertSecToRelativeTime(_sec : Number) : String{
        var sec: Long = _sec.toLong();
        val days: Long = sec / 86400;
        sec %= 86400;
        val hours: Long = sec / 3600;
        sec %= 3600;
        val mins: Long = sec / 60;
        sec %= 60;

        var ret = ""
        if (days > 0){
            ret += String.format("%d days ", days)
        }
        if (hours > 0){
            ret += String.format("%dh ", hours)
        }
        if (mins > 0){
            ret += String.format("%d min", mins)
        }
        return ret
    }
}
