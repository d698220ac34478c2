/*
 * Callback that is handed one built AIStudioRequestItem per call.
 */
package com.brarelor.canvas

interface GenearteRequestItemListener {
    fun onRequestItem(item: AIStudioRequestItem)
}
