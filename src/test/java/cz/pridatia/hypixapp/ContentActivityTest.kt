/*
 * Drives ContentActivity under Robolectric against a local HttpServer that serves fixed JSON, then
 * checks the cards, the status text and the tap behaviour in buttonsMenu. Each test calls serve to
 * start and record a server, then open to point the hypixapp.api property at it and build the
 * activity; tearDown closes both. awaitEvents pumps the main looper until Volley's reply has
 * changed the menu, so every assertion runs on the finished screen.
 */
package cz.pridatia.hypixapp

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Waits, in a counted loop, until Volley's reply has added a card or a status text to the events
 * screen's buttonsMenu, and returns it. Also used by RunApp.
 */
fun awaitEvents(menu: LinearLayout): LinearLayout {
    // The loop is bounded at 400 rounds of 25 ms sleep, about ten seconds. After that the menu is
    // returned as it is, so a slow reply shows up as a failed assertion rather than a hang.
    for (i in 0 until 400) {
        // Idling runs the work queued on the main thread, where the reply is delivered; sleeping
        // alone would never let it run.
        shadowOf(Looper.getMainLooper()).idle()
        // Child 0 is taken to be the status TextView. A second child means a card was added, and
        // non-empty text means a status message was set.
        if (menu.childCount > 1 || (menu.getChildAt(0) as TextView).text.isNotEmpty()) break
        Thread.sleep(25)
    }
    return menu
}

@RunWith(RobolectricTestRunner::class)
class ContentActivityTest {
    private var server: HttpServer? = null
    private var controller: ActivityController<ContentActivity>? = null
    /**
     * Kept in seconds to match the JSON's unix times, and fixed once per instance so the offsets
     * in events give exact remaining times.
     */
    private val now = System.currentTimeMillis() / 1000

    // A running event with a mayor, an upcoming one, then four that must add no card.
    private val events = """{"rok": 2026, "unixRoku": 0, "current_time": $now, "events": {
        "running": {"name": "Running", "description": "Now on", "duration": 3600,
                    "events": {"1": ${now - 570}, "2": ${now + 7230}}, "mayor": "Marek"},
        "next": {"name": "Next", "description": "Later", "duration": 90061, "events": {"1": ${now + 630}}},
        "noName": {"duration": 60, "events": {"1": ${now + 630}}},
        "noDuration": {"name": "NoDuration", "events": {"1": ${now + 630}}},
        "noStarts": {"name": "NoStarts", "duration": 60, "events": {}},
        "ended": {"name": "Ended", "duration": 3600, "events": {"1": ${now - 7200}}}}}"""

    @After
    fun tearDown() {
        // The activity is closed before its server is stopped; stop(0) gives exchanges in progress
        // no grace period.
        controller?.close()
        server?.stop(0)
    }

    /** Starts a server on 127.0.0.1 that answers the events API path, and returns its URL. */
    private fun serve(body: String): String {
        // Port 0 lets the OS pick a free port, which is read back from server.address below.
        // Storing the server in the field is what lets tearDown stop it.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/HypixAPI/hypixapp_API.php") { exchange ->
                val bytes = body.toByteArray()
                // The length is the byte count rather than the string length, so multi-byte
                // characters still match the header.
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        return "http://127.0.0.1:${server!!.address.port}/HypixAPI/hypixapp_API.php"
    }

    /** Opens the events screen against url and waits for Volley's reply; returns buttonsMenu. */
    private fun open(url: String): LinearLayout {
        // The URL is handed over through this JVM-wide property before setup() builds the
        // activity. It stays set for later tests until it is overwritten.
        System.setProperty("hypixapp.api", url)
        controller = Robolectric.buildActivity(ContentActivity::class.java).setup()
        return awaitEvents(controller!!.get().findViewById(R.id.buttonsMenu))
    }

    private fun text(card: View, id: Int) = card.findViewById<TextView>(id).text.toString()

    private fun row(times: TableLayout, index: Int) =
        (0 until 3).map { ((times.getChildAt(index) as TableRow).getChildAt(it) as TextView).text.toString() }

    @Test
    fun showsACardForEachUpcomingEvent() {
        val menu = open(serve(events))
        // The menu holds the status text at index 0 plus one card each for running and next; the
        // four broken or finished entries add none.
        assertEquals(3, menu.childCount)
        val running = menu.getChildAt(1)
        assertEquals("Running", text(running, R.id.textViewTitle))
        // Starting 570 s ago with a 3600 s duration leaves 3030 s, which is expected to show as 50
        // whole minutes.
        assertEquals("Probíhá: 50 min", text(running, R.id.textViewTime))
        assertEquals("1h ", text(running, R.id.textViewDuration))
        assertEquals("Now on", text(running, R.id.description))
        assertEquals("Aktualní mayor je: Marek", text(running, R.id.mayor))
        val times = running.findViewById<TableLayout>(R.id.LayoutTimes)
        assertEquals(listOf("", "Start", "Date"), row(times, 0))
        val format = SimpleDateFormat("dd.MM. HH:mm")
        assertEquals(listOf("1", "Probíhá: 50 min", format.format(Date((now - 570) * 1000))), row(times, 1))
        // A start 7230 s ahead is 2 h and 30 s, and it is expected as hours only, with a trailing
        // space.
        assertEquals(listOf("2", "2h ", format.format(Date((now + 7230) * 1000))), row(times, 2))

        val next = menu.getChildAt(2)
        assertEquals("Next", text(next, R.id.textViewTitle))
        // A start 630 s ahead is 10.5 min, and it is expected as 10.
        assertEquals("10 min", text(next, R.id.textViewTime))
        // 90061 s is 86400 + 3600 + 61, one day, one hour and one minute, with the leftover second
        // dropped.
        assertEquals("1 days 1h 1 min", text(next, R.id.textViewDuration))
        // Next has no mayor field, so its card is expected to lack the mayor view entirely, not
        // just hide it.
        assertEquals(null, next.findViewById<TextView>(R.id.mayor))
    }

    @Test
    fun showsErrorsAboveTheCards() {
        assertEquals("Error when parsing data", (open(serve("not json")).getChildAt(0) as TextView).text)
        // Closed by hand so that the second open builds a fresh activity. The first server stays
        // in the field until tearDown stops it.
        controller!!.close()
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the request fails at connection time rather than at parsing.
        val port = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val menu = open("http://127.0.0.1:$port/HypixAPI/hypixapp_API.php")
        assertEquals(1, menu.childCount)
        assertEquals("Error when retrieving data", (menu.getChildAt(0) as TextView).text)
    }

    @Test
    fun tappingACardOpensAndClosesOnlyThatCard() {
        val menu = open(serve(events))
        val (first, second) = listOf(menu.getChildAt(1), menu.getChildAt(2))
        val details = listOf(R.id.textViewDuration, R.id.LayoutTimes, R.id.description, R.id.mayor)
        // mapNotNull drops the mayor view that only the first card has, so the second card yields
        // three visibilities.
        fun shown(card: View) = details.mapNotNull { card.findViewById<View>(it)?.visibility }

        first.performClick()
        assertEquals(List(4) { View.VISIBLE }, shown(first))
        assertEquals(List(3) { View.GONE }, shown(second))
        first.performClick()
        assertEquals(List(4) { View.GONE }, shown(first))
        assertEquals(List(3) { View.GONE }, shown(second))
    }
}
