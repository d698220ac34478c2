// Stand-in for the maker's security SDK (not taken from any registry).
package com.alibaba.wireless.security.open.avmp;

import com.alibaba.wireless.security.open.SecException;

public interface IAVMPGenericComponent {
    IAVMPGenericInstance createAVMPInstance(String name, String cipher) throws SecException;

    interface IAVMPGenericInstance {
        Object invokeAVMP(String function, Class<?> returnType, Object... args) throws SecException;
    }
}
