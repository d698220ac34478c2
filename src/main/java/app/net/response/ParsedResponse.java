/*
 * Abstract generic ResponseWrapper subclass with no members; its task result is BaseResponse<E>.
 */
package app.net.response;

public abstract class ParsedResponse<E> extends ResponseWrapper<E> {
}
