/*
 * Mutable holder for a chosen subtitle's size, fid and name.
 */
package app.subtitle

class SelectedSubtitleData{
    var size = 0L
    var fid = ""
    var fileName = ""
}
