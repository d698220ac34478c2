package com.bririlin.kmp_ai_studio.image_editor_v2.download;

import kotlin.jvm.functions.Function0;

public final class AsRDownloaderProvider implements Function0 {
    @Override
    public final Object invoke() {
        // Each call builds a new downloader; no instance is shared.
        return new AsRDownloader(null, 1, null);
    }
}
