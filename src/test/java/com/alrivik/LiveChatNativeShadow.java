package com.alrivik;

import com.uc.base.live.chat.LiveChatJni;
import com.uc.base.live.chat.LiveChatSessionJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test host: stands in for the network library's native live chat side, which is not on this host. Init gives a
 * handle; a session is made as the native side makes it (LiveChatSessionJni.create) but with no native object, so
 * every call on it returns at once and nothing connects. Registered for every test and job run in
 * robolectric.properties (com.uc.base.live.chat is instrumented there).
 */
@Implements(LiveChatJni.class)
public class LiveChatNativeShadow {

    @Implementation
    protected static long nativeInit() {
        return 1L;
    }

    @Implementation
    protected static LiveChatSessionJni nativeCreateSession(long nativePtr, LiveChatSessionJni.ConfigProvider configProvider,
                                                           LiveChatSessionJni.Delegate listener) {
        return ReflectionHelpers.callStaticMethod(LiveChatSessionJni.class, "create",
                ClassParameter.from(long.class, 0L),
                ClassParameter.from(LiveChatSessionJni.Delegate.class, listener),
                ClassParameter.from(LiveChatSessionJni.ConfigProvider.class, configProvider));
    }
}
