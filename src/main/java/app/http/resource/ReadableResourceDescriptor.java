package app.http.resource;

/**
 * Resource type descriptor wrapper for both read-able.
 */
public interface ReadableResourceDescriptor extends HeaderLookup, ResourceDescriptor {}
