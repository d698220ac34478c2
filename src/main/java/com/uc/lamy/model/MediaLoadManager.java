/*
 * Keeps one process-wide instance that creates and caches one media loader per selection type,
 * runs loads, and passes each result to the listeners registered for that type. prepareLoader
 * builds the loader for a config's type on first use and starts a load, while loadMedias repeats a
 * load only for a type that is already prepared. Each load reports to a Dispatcher bound to one
 * type. The Dispatcher records the images and folders under that type, hands a copy of the list to
 * a background task that reads each video's real width and height, and then calls every registered
 * listener that is still reachable. Loaders take the application context held when they are
 * created, so setContext has to run before the first prepareLoader for a type.
 */
package com.uc.lamy.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import app.search.spi.ServiceRegistry;

import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.ImageFolder;
import com.uc.lamy.selector.bean.Video;
import com.uc.lamy.selector.loader.AbstractMediaLoader;

import medialoader.ImageMediaLoader;
import medialoader.ImageVideoMediaLoader;
import medialoader.VideoMediaLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 媒体加载管理器，负责管理媒体加载
 */
public class MediaLoadManager {

    /**
     * Marker type for listeners registered through addCallback; it adds nothing to the loader
     * callback, so the same onLoaded contract applies.
     */
    public interface Callback2 extends AbstractMediaLoader.LoadCallback<Image> {

    }

    private Context context;
    /**
     * Holds the last result delivered by a Dispatcher for each type; it is written on every load
     * but no method here reads it back.
     */
    private final Map<Integer, List<Image>> loadedMedias = new ConcurrentHashMap<>();
    /**
     * Filled only through setMedias and read by getMedias; loads do not fill it, so getMedias
     * returns null for a type until setMedias has been called.
     */
    private final Map<Integer, List<Image>> mediaLists = new ConcurrentHashMap<>();
    private final Map<Integer, List<ImageFolder>> folderLists = new ConcurrentHashMap<>();
    /**
     * Listeners per type, keyed by hashCode and held weakly so a registered listener can be
     * collected without being removed; cleared references are skipped at dispatch.
     */
    private final Map<Integer, Map<Integer, WeakReference<Callback2>>> callbacks = new ConcurrentHashMap<>();
    /**
     * One loader per selection type, created lazily by prepareLoader and reused by loadMedias.
     */
    private final Map<Integer, AbstractMediaLoader<Image>> loaders = new ConcurrentHashMap<>();
    private final Map<Integer, AbstractMediaLoader<Image>> incrementLoaders = new ConcurrentHashMap<>();

    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static final MediaLoadManager instance = new MediaLoadManager();
    }

    MediaLoadManager() {
    }

    public static MediaLoadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null callback is ignored. Because entries are keyed by hashCode, registering the same
     * object twice keeps one entry, and a different object with an equal hash code replaces the
     * earlier one.
     */
    public void addCallback(int type, Callback2 callback) {
        if (callback != null) {
            Map<Integer, WeakReference<Callback2>> typeReferenceMap = callbacks.get(type);
            if (typeReferenceMap == null) {
                typeReferenceMap = new ConcurrentHashMap<>();
                callbacks.put(type, typeReferenceMap);
            }
            typeReferenceMap.put(callback.hashCode(), new WeakReference<>(callback));
        }
    }

    public List<Image> getMedias(int type) {
        return mediaLists.get(type);
    }

    /**
     * Keeps the application context rather than the given one, so the singleton does not hold an
     * Activity; a null argument leaves the previous context in place.
     */
    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * A null config, or any type other than image, video or the split image-and-video type,
     * results in no load and no callback.
     */
    public void prepareLoader(LamyImageSelectorConfig config) {
        if (config == null) {
            return;
        }
        int mediaType = config.selectMediaType;
        AbstractMediaLoader<Image> loader = this.loaders.get(mediaType);
        // A cached loader keeps the context it was built with, so later setContext calls do not
        // reach it.
        if (loader == null) {
            switch (mediaType) {
                case LamyImageSelectorConfig.SELECT_TYPE_IMAGE:
                    loader = new ImageMediaLoader(this.context);
                    break;
                case LamyImageSelectorConfig.SELECT_TYPE_VIDEO:
                    loader = new VideoMediaLoader(this.context);
                    break;
                case LamyImageSelectorConfig.SELECT_TYPE_IMAGE_VIDEO_SPIT:
                    loader = new ImageVideoMediaLoader(this.context);
                    break;
            }
            if (loader != null) {
                this.loaders.put(mediaType, loader);
            }
        }
        if (loader != null) {
            // Each load gets its own dispatcher whose type is set before the load starts, since
            // onLoaded files the results under the type it holds when the call arrives.
            Dispatcher typeDispatcher = new Dispatcher();
            typeDispatcher.setType(mediaType);
            loader.loadImages(typeDispatcher);
        }
    }

    /**
     * Only reloads with a loader that prepareLoader has already created, with a dispatcher of its
     * own as in prepareLoader.
     */
    public void loadMedias(int mediaType) {
        AbstractMediaLoader<Image> loader = this.loaders.get(mediaType);
        if (loader != null) {
            Dispatcher typeDispatcher = new Dispatcher();
            typeDispatcher.setType(mediaType);
            loader.loadImages(typeDispatcher);
        }
    }

    /**
     * Stores the list as given for getMedias and does not notify listeners.
     */
    public void setMedias(int type, List<Image> list) {
        this.mediaLists.put(type, list);
    }

    /**
     * onLoaded回调调度器
     */
    private class Dispatcher implements AbstractMediaLoader.LoadCallback<Image> {

        private int type;

        @Override
        public void onLoaded(boolean hasMore, List<Image> images,
                List<ImageFolder> imageFolders) {
            // The copy holds the same Image objects, so the sizes written in the background land
            // on the very items passed to listeners, possibly after the listeners have already
            // run.
            final List<Image> videos = new ArrayList<>(images);
            processVideos(videos);

            loadedMedias.put(type, images);
            folderLists.put(type, imageFolders);

            // Only listeners for this dispatcher's type are called; a listener whose reference has
            // been cleared is skipped, while its map entry stays.
            Map<Integer, WeakReference<Callback2>> callbacks2 = callbacks.get(type);
            if (callbacks2 != null && callbacks2.size() > 0) {
                for (Map.Entry<Integer, WeakReference<Callback2>> entry : callbacks2.entrySet()) {
                    if (entry != null) {
                        WeakReference<Callback2> reference = entry.getValue();
                        if (reference != null && reference.get() != null) {
                            reference.get().onLoaded(hasMore, images, imageFolders);
                        }
                    }
                }
            }
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Runs on the registry's task executor so reading file metadata stays off the calling thread;
     * items that are not Video instances are passed over.
     */
    private void processVideos(final List<Image> videos) {
        //异步处理
        ServiceRegistry.getInstance().getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int w;
                int h;
                for (Image image : videos) {
                    if (image instanceof Video) {
                        Video videoItem = (Video) image;
                        MediaMetadataRetriever mmr = null;
                        try {
                            long start = System.currentTimeMillis();

                            mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(image.path);

                            StringBuilder sb = new StringBuilder();
                            boolean toLog = false;
                            // Records the item's text before the update only when a dimension was
                            // zero, so the log shows the values before and after.
                            if (videoItem.width == 0 || videoItem.height == 0) {
                                toLog = true;
                                sb.append(videoItem.toString()).append(":\n");
                            }

                            // extractMetadata returns null when a key is absent, and
                            // Integer.valueOf then throws; the catch below leaves that item's
                            // sizes as they were and the loop moves on to the next item.
                            w = Integer.valueOf(
                                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            h = Integer.valueOf(
                                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            int r = Integer.valueOf(mmr.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

                            // For a rotation of 90 or 270 the width and height are swapped,
                            // so 1920x1080 at 90 is stored as 1080x1920. A rotation of 180 is
                            // not swapped.
                            if (r % 180 != 0 && r % 90 == 0) {
                                // Both tests pass for 90, 270 and -90, while 0, 180 and any value
                                // that is not a multiple of 90 take the else branch.
                                videoItem.width = h;
                                videoItem.height = w;
                            } else {
                                videoItem.width = w;
                                videoItem.height = h;
                            }

                            if (toLog) {
                                sb.append(videoItem.toString());
                                Log.e("LamyMediasModel", "processVideos " + sb.toString());
                            } else {
                                videoItem.toString();
                            }

                            long end = System.currentTimeMillis();
                        } catch (Throwable e) {

                        } finally {
                            // Released in finally so a failed read still frees the retriever; a
                            // failure in release itself is swallowed so the loop continues.
                            if (mmr != null) {
                                try {
                                    mmr.release();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
