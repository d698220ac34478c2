/*
 * Enumerates the HTTP verbs; the builder stores the chosen constant's name as the method string.
 */
package com.bririlin.browser.unet.api

enum class UHttpRequestMethod {

    GET,

    POST,

    PUT,

    PATCH,

    DELETE,

    HEAD,

    OPTIONS,
}
