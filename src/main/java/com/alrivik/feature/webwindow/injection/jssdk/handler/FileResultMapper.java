/*
 * RxJava mapper that checks an Optional file. An empty Optional fails with the message "1", and a
 * file that does not exist fails with "2". Otherwise a new Optional of the same file is passed
 * downstream.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import util.optional.Optional;

import java.io.File;

import io.reactivex.functions.Function;

public final class FileResultMapper implements Function {
    @Override
    public final Object apply(Object optional) throws Exception {
        Optional optional2 = (Optional) optional;
        File file;
        if (!optional2.isPresent()) {
            throw new Exception("1");
        } else if (!(file = (File) optional2.get()).exists()) {
            throw new Exception("2");
        } else {
            return Optional.of(file);
        }
    }
}
