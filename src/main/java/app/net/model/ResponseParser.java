/*
 * Turns an HTTP response, request start time and page tag into T.
 */
package app.net.model;

import com.uc.base.net.unet.HttpResponse;

public interface ResponseParser<T> {
    T parse(HttpResponse httpResponse, long startTime, String page);
}
