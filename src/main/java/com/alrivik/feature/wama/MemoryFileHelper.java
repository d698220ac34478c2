/*
 * Looks up a getFileDescriptor method declared on MemoryFile once by reflection when the class
 * loads, and invokes it to return the FileDescriptor behind a given MemoryFile.
 */
package com.alrivik.feature.wama;

import android.os.MemoryFile;

import java.io.FileDescriptor;
import java.lang.reflect.Method;

public class MemoryFileHelper {


    /**
     * Null when the lookup failed.
     */
    private static final Method getFileDescriptorMethod;
    static {
        // only probed, the result is not used
        try {
            MemoryFile.class.getDeclaredMethod("getParcelFileDescriptor");
        } catch (Throwable ignore) {
        }
        Method method = null;
        try {
            method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
        } catch (Throwable ignore) {
        }

        getFileDescriptorMethod = method;
    }

    public static FileDescriptor getFileDescriptor(MemoryFile memoryFile) {
        // Returns null when the method was not found, because invoking null throws and is caught,
        // or when the call itself fails.
        try {
            return (FileDescriptor) getFileDescriptorMethod.invoke(memoryFile);
        } catch (Throwable e) {
            return null;
        }
    }
}
