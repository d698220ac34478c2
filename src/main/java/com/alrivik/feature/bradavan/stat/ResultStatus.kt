/*
 * Three possible outcomes of an operation: success, failure or cancellation.
 */
package com.alrivik.feature.bradavan.stat

enum class ResultStatus {
    SUCCESS, FAIL, CANCEL
}
