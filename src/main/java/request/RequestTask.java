package request;

/**
 * A network request task whose parsed result is of type T (ResponseWrapper fixes T to a BaseResponse envelope).
 * Subclasses carry the request itself; no caller uses a member of the base type.
 */
public abstract class RequestTask<T> {
}
