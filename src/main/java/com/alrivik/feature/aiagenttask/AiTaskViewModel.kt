/*
 * Exposes a read-only LiveData signal that any thread can fire with true through postValue.
 * Observers are detached by passing them back to unobserveSignal.
 */
package com.alrivik.feature.aiagenttask

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

class AiTaskViewModel : ViewModel() {
    private val _signal = MutableLiveData<Boolean>()
    val signal: LiveData<Boolean> get() = _signal

    fun unobserveSignal(observer: Observer<Boolean>) {
        _signal.removeObserver(observer)
    }

    fun postSignal() {
        _signal.postValue(true)
    }
}
