/*
 * Sealed edit kinds, insertion or change, each covering a start-to-end index range.
 */
package com.brarelor.panel.resource

sealed class EditOperation {
    data class Insert(val startIndex: Int, val endIndex: Int) : EditOperation()
    data class Change(val startIndex: Int, val endIndex: Int) : EditOperation()
}
