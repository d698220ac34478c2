/*
 * Lists the two states a request can report: PROCESSING or IDEA.
 */
package com.alrivik.feature.study.main.practice.model.request

enum class RequestState {
    PROCESSING,
    IDEA
}
