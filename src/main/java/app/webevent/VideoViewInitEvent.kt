/*
 * Video view init event, type 1, priority 0, carrying its url.
 */
package app.webevent

data class VideoViewInitEvent(override val url: String) :
    PageEvent("VideoViewInit", 1, priority = 0)
