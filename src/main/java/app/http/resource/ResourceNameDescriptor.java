package app.http.resource;

/**
 * File-like resource namespace wrapper for both read-able.
 */
public interface ResourceNameDescriptor extends HeaderLookup, ResourceNamed {}
