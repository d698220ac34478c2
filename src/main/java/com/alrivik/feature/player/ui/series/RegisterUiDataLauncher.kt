/*
 * Delegates run to the manipulator's collectRegisterUiData and suspends until that call returns.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class RegisterUiDataLauncher(private val manipulator: SeriesMiniManipulator) {
    suspend fun run(): Unit = manipulator.collectRegisterUiData()
}
