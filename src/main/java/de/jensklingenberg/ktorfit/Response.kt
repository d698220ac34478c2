package de.jensklingenberg.ktorfit

import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

/**
 * Holds either a parsed body or an error body, never both; the two factories check that the status
 * matches which one is set.
 */
public class Response<T> private constructor(
    private val rawResponse: HttpResponse,
    private val body: T?,
    private val errorBody: Any?
) {
    public companion object {
        /**
         * Synthesizes a [Response] of successful http response
         *
         * @param <T> The type of the body data
         * @param body The body data
         * @param rawResponse The raw response sent by the server
         */
        public fun <T> success(body: T?, rawResponse: HttpResponse): Response<T> {
            // A non-2xx status throws IllegalArgumentException here, so a success Response always
            // has a successful status and a null errorBody.
            require(rawResponse.status.isSuccess()) {
                "rawResponse must be successful response"
            }
            return Response(rawResponse, body, null)
        }

        /**
         * Synthesizes a error [Response] of providing an error response
         *
         * @param <T> The type of the body data
         * @param body Not-null body data
         * @param rawResponse The raw response sent by the server
         */
        public fun <T> error(body: Any, rawResponse: HttpResponse): Response<T> {
            // A 2xx status throws here; an error Response has a non-null errorBody and a null
            // body.
            require(!rawResponse.status.isSuccess()) {
                "rawResponse should not be successful response"
            }
            return Response(rawResponse, null, body)
        }
    }

    /** The raw HTTP response */
    public fun raw(): HttpResponse = rawResponse

    /**
     *  Http status code
     */
    public val code: Int
        get() = status.value

    /**
     *  Http status message
     */
    public val message: String
        get() = status.toString()

    /**
     * Http headers
     */
    public val headers: Headers
        get() = rawResponse.headers

    /**
     * Get parsed object without error
     */
    public fun body(): T? = body

    /**
     * Get parsed error body
     */
    public fun errorBody(): Any? = errorBody

    /**
     * Get http status
     */
    public val status: HttpStatusCode
        get() = rawResponse.status

    /**
     * Returns `true` if [status] is successful.
     */
    public val isSuccessful: Boolean
        get() = status.isSuccess()

    /**
     * Delegates to the raw response, so the body and errorBody never appear in the text.
     */
    public override fun toString(): String {
        return rawResponse.toString()
    }
}
