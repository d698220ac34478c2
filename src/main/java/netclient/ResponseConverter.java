package netclient;

import netcore.Converter;

/**
 * Converts a response from one form to another.
 */
public interface ResponseConverter<F, T> extends Converter<F, T> {
    @Override
    T convert(F from);
}
