package com.alrivik.upipe.processor;

/**
 * A built processing pipe that takes inputs of type {@code T}. {@link Callback} is the pipe callback
 * handed to the processor builder; {@link STATE} the non-result states a pipe reports (a timeout or
 * an error).
 */
public interface IProcessor<T> {

    interface Callback {
    }

    enum STATE {
        TIMEOUT,
        ERROR
    }
}
