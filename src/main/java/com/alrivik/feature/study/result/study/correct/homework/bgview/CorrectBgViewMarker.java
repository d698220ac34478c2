/*
 * An empty marker interface with no methods, so implementing it adds no behavior.
 */
package com.alrivik.feature.study.result.study.correct.homework.bgview;

public interface CorrectBgViewMarker {
}
