/*
 * Parsed API response, whose events map supplies the event cards.
 */
package cz.pridatia.hypixapp

data class EventList (
    val rok: Int,
    val unixRoku: Int,
    val current_time: Int,
    val events : Map<String, OneEvent>
) {

}
