/*
 * Kotlin Function0 whose invoke returns the shared ImageSugConfigProvider singleton.
 */
package com.alrivik.chat.input.imgsug;

import kotlin.jvm.functions.Function0;

public final class ImageSugConfigSupplier implements Function0 {
        @Override
        public final Object invoke() {
            return ImageSugConfigProvider.instance;
        }
}
