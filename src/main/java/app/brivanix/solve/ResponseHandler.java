/*
 * Empty marker type; SearchRequest.handlerType holds the subclass that selects a handler.
 */
package app.brivanix.solve;

public interface ResponseHandler<T> {
}
