/*
 * Marker type for whatever receives tree triggers; EventTree casts its sink to CEPModule.
 */
package com.uc.application.pelvedor.cep;

public interface EventSink<T> {
}
