/*
 * Builds player view adapters, choosing the native engine or the web-compatible adapter. It wires
 * one listener object into every callback slot and records each adapter in a weak-reference list.
 * getViewType later searches that list for a live engine whose video view carries a given id.
 * Because the list holds only weak references, it never keeps an adapter alive: collected entries
 * drop out of lookups at once, and their stale references are pruned on the next add.
 */
package com.alrivik.feature.video;

import android.content.Context;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.QuarkVideoView;
import com.alrivik.feature.video.web.impl.WebVideoViewAdapter;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器视图的工厂，完成视图的创建和监听器的绑定
 *
 */
public class VideoViewFactory {

    /**
     * Static, so it spans the adapters from every createVideoView call in the process.
     */
    private static WeakRefList<VideoViewAdapter> viewRefs = new WeakRefList<>();

    /**
     * 创建一个播放器视图，并把各个回调绑定到监听器。
     *
     * @param context 初始化界面需要的环境上下文
     * @param listener 绑定真正监听播放器消息的类
     * @param viewId 标志该界面的id，在必要的情况下使用
     * @param apollo APOLLO为true表示使用原生Apollo，否则即用WEB版的兼容Player
     * @return 创建的播放器视图
     */
    public static VideoViewAdapter createVideoView(Context context, MediaPlayerListenerBase listener, Integer viewId, boolean apollo) {
        // Declared as PlayerEngine, so WebVideoViewAdapter must extend it; both branches then
        // share the binding code below.
        PlayerEngine videoViewAdapter;
        if (apollo) {
            videoViewAdapter = new PlayerEngine(context, viewId, apollo);
        } else {
            videoViewAdapter = new WebVideoViewAdapter(context, viewId);
        }
        // With a null listener the adapter is still created and recorded, just with nothing bound.
        if (listener != null) {
            videoViewAdapter.bindPlayerListener(listener);
            videoViewAdapter.bindStateListener(listener);
            videoViewAdapter.bindProgressListener(listener);
            videoViewAdapter.bindBufferListener(listener);

            videoViewAdapter.bindAdsListener(listener);

            videoViewAdapter.bindSeekListener(listener);
            videoViewAdapter.mediaListener = listener;
            videoViewAdapter.viewListener = listener;

            // The cast requires videoView to be a QuarkVideoView for both adapter kinds; any other
            // type throws ClassCastException here.
            QuarkVideoView mediaPlayerView = (QuarkVideoView) videoViewAdapter.videoView;
            mediaPlayerView.setOnScreenChangeListener(listener);

            videoViewAdapter.bindSizeListener(listener);
            videoViewAdapter.bindCompletionListener(listener);
            videoViewAdapter.bindErrorListener(listener);
            videoViewAdapter.bindPreparedListener(listener);
            videoViewAdapter.bindTrackListener(listener);
            videoViewAdapter.bindDownloadListener(listener);
            videoViewAdapter.bindInfoListener(listener);
            videoViewAdapter.bindSubtitleListener(listener);
            videoViewAdapter.bindResolutionListener(listener);
        }
        // Recorded whether or not a listener was bound, so getViewType can find it later.
        viewRefs.add3(videoViewAdapter);
        return videoViewAdapter;
    }

    /** The type of the live player view created under this id (UNKNOWN when there is none). */
    public static VideoConstant.VideoViewType getViewType(int viewId) {
        // items() returns a snapshot, so a collection during the loop cannot disturb it. Only
        // PlayerEngine instances with a non-null videoView are compared, and the first match wins.
        for (VideoViewAdapter adapter : viewRefs.items()) {
            if (adapter instanceof PlayerEngine) {
                PlayerEngine engine = (PlayerEngine) adapter;
                if (engine.videoView != null && engine.videoView.getId() == viewId) {
                    return engine.getViewType();
                }
            }
        }
        return VideoConstant.VideoViewType.UNKNOWN;
    }

    public static class WeakRefList<E extends Object> {
        private List<WeakReference<E>> refs = null;
        private ReferenceQueue<Object> refQueue = new ReferenceQueue<Object>();

        public WeakRefList() {
            refs = new ArrayList<WeakReference<E>>();
        }

        public boolean add3(E elem) {
            Reference<? extends Object> ref;
            // Drains references the collector has already cleared; remove matches by identity,
            // since WeakReference does not override equals.
            while((ref = refQueue.poll()) != null) {
                refs.remove(ref);
            }
            // Registering with refQueue is what lets a later add3 find and drop this entry once
            // the element is collected.
            return refs.add(new WeakReference<E>(elem, refQueue));
        }

        /** The elements still alive. */
        public List<E> items() {
            // Cleared references are skipped here but stay in refs until the next add3 prunes
            // them.
            List<E> items = new ArrayList<E>();
            for (WeakReference<E> ref : refs) {
                E elem = ref.get();
                if (elem != null) {
                    items.add(elem);
                }
            }
            return items;
        }
    }

}
