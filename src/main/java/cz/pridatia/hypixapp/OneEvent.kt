/*
 * A single parsed event; every field is nullable, so setOneEvent checks each field before using
 * it.
 */
package cz.pridatia.hypixapp

data class OneEvent(
    val name: String? = null,
    val description: String? = null,
    val duration: Int? = null,
    val events: Map<Int, Int>? = null,
    val mayor: String? = null
    ) {

}
