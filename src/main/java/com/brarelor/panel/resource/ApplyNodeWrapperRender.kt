/*
 * Awaits the render fully before recording the operation description.
 */
package com.brarelor.panel.resource

internal suspend fun render(render: suspend () -> Unit, recordOpDes: () -> Unit) {
    render()
    recordOpDes()
}
