/*
 * Value holder exposing the new file id passed at construction.
 */
package app.zenvadex

class SaveTaskTarget(
    val newFid: String,
    pdirFid: String
)
