package com.uc.apollo.media.impl;

import android.os.Handler;
import android.os.Looper;

import com.uc.apollo.media.m3u8.M3u8Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds out what a URI plays before the player needs to know: an HLS playlist (VOD or live, with
 * its M3u8Context) or plain media. Each parse gets a cookie that the answer carries, so a listener
 * can drop answers for an older source.
 */
public final class MediaParser {

    public interface OnGotTypeListener {
        void onGotTypeFailure(int cookie, String errMsg);

        void onGotTypeSuccess(int cookie, MediaPlayer.MediaType mediaType, Object obj);
    }

    private static final AtomicInteger sNextCookie = new AtomicInteger(1);
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private MediaParser() {
    }

    /**
     * Starts parsing uri; the listener is answered on the main thread. With synchronous set the
     * parse runs (and the listener is answered) on the calling thread before this returns.
     */
    public static int parse(final String uri, final Map<String, String> headers, final OnGotTypeListener listener,
                            boolean synchronous) {
        final int cookie = sNextCookie.getAndIncrement();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                parseNow(cookie, uri, headers, listener, !Looper.getMainLooper().isCurrentThread());
            }
        };
        if (synchronous) {
            parseNow(cookie, uri, headers, listener, false);
        } else {
            sExecutor.execute(task);
        }
        return cookie;
    }

    private static void parseNow(final int cookie, String uri, Map<String, String> headers,
                                 final OnGotTypeListener listener, boolean postToMain) {
        if (!M3u8Context.isPlaylistUrl(uri)) {
            answer(postToMain, new Runnable() {
                @Override
                public void run() {
                    listener.onGotTypeSuccess(cookie, MediaPlayer.MediaType.NORMAL, null);
                }
            });
            return;
        }
        try {
            final M3u8Context context = M3u8Context.load(uri, headers);
            final MediaPlayer.MediaType type = context.isLive() ? MediaPlayer.MediaType.M3U8_LIVE
                    : MediaPlayer.MediaType.M3U8_VOD;
            answer(postToMain, new Runnable() {
                @Override
                public void run() {
                    listener.onGotTypeSuccess(cookie, type, context);
                }
            });
        } catch (final Exception e) {
            answer(postToMain, new Runnable() {
                @Override
                public void run() {
                    listener.onGotTypeFailure(cookie, String.valueOf(e.getMessage()));
                }
            });
        }
    }

    private static void answer(boolean postToMain, Runnable runnable) {
        if (postToMain) {
            sMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
