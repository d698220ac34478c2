// Stand-in for the maker's cross-process call library (not taken from any registry): turns a parameter's bytes back
// into an object (the bytes are Java serialization, as the parameter wrapper writes them).
package com.taobao.aipc.utils;

import com.taobao.aipc.exception.IPCException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class SerializeUtils {
    public static Object decode(byte[] data, Class<?> clazz) throws IPCException {
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            Object value = in.readObject();
            Class<?> type = TypeUtils.e(clazz);
            if (value != null && type != null && !type.isInstance(value)) {
                throw new IPCException(15, "decoded " + value.getClass().getName() + ", expected " + type.getName());
            }
            return value;
        } catch (IPCException e) {
            throw e;
        } catch (Exception e) {
            throw new IPCException(15, e);
        }
    }
}
