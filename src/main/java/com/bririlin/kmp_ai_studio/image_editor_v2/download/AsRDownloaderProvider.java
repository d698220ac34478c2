package com.bririlin.kmp_ai_studio.image_editor_v2.download;

import kotlin.jvm.functions.Function0;

public final class AsRDownloaderProvider implements Function0 {
    @Override
    public final Object invoke() {
        // The downloader's constructor is private; Java reaches the companion's shared instance.
        return AsRDownloader.Companion.getInstance();
    }
}
