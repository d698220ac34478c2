/*
 * Lists five error cases covering SKU requests, order pre-creation, order fetching and payment.
 */
package com.bririlin.scank.feature.member

enum class MemberToastTyoe {
    REQUEST_SKU_ERROR,
    PRECREATE_ORDER_ERROR,
    PRECREATE_REPEAT_ORDER,
    FETCH_ORDER_ERROR,
    PAY_FAILED
}
