// Stand-in for the maker's binary data-object library (not served by any registry): a message object that can make empty copies of itself.
package com.uc.base.data.core.protobuf;

public abstract class ProtobufStruct extends AbsPbStruct {
    /** An empty message of the same class (through its no-argument constructor). */
    public ProtobufStruct createPBStruct() {
        try {
            java.lang.reflect.Constructor<? extends ProtobufStruct> c = getClass().getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
