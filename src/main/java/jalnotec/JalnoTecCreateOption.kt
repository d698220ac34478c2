/*
 * Immutable options bundle of a data source, playback speed, volume and bType, with a readable
 * toString.
 */
package jalnotec

import media.UriProvider

data class JalnoTecCreateOption(
    val dataSource: UriProvider,
    val playbackSpeed: Float,
    val volume: Float,
    val bType: String
) {
    override fun toString() =
        "JalnoTecCreateOption(dataSource=$dataSource, playbackSpeed=$playbackSpeed, volume=$volume, bType=$bType)"
}
