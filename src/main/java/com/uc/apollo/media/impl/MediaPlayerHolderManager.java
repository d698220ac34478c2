/*
 * Keeps one MediaPlayerHolder per DOM id in a static registry and routes per-id settings to a live
 * client of that holder. When there is no valid client, or the client rejects a setting, the
 * option, action or subtitle listener is parked in a per-id cache instead. get() replays those
 * caches into a newly created holder and attaches a client. put() detaches a client and, once none
 * remain, releases the holder and drops its caches. Every get must therefore be balanced by a put,
 * or the holder is never released.
 */
package com.uc.apollo.media.impl;

import android.net.Uri;
import android.util.SparseArray;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.ApolloPlayAction;
import com.uc.apollo.media.base.MediaPlayerID;
import com.uc.apollo.media.base.OptionPair;
import com.uc.apollo.media.subtitle.ISubtitleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MediaPlayerHolderManager {
    /**
     * Registry of live holders. Entries are added in get, removed in put, and re-keyed by
     * changeMediaPlayerDomID.
     */
    private static SparseArray<MediaPlayerHolder> sHolders = new SparseArray<>();
    /**
     * Options set before a holder exists, one map per DOM id. A repeated key keeps only its latest
     * value. The map is replayed into the holder and removed in get.
     */
    private static SparseArray<Map<String, String>> sOptionsCached = new SparseArray<>();
    /**
     * Actions waiting for a holder. Duplicates collapse by HashSet equality, and the set is
     * replayed and removed in get.
     */
    private static SparseArray<Set<ApolloPlayAction>> sApolloActionCached = new SparseArray<>();
    /**
     * One pending listener per DOM id; a later setSubtitleListener call replaces the earlier one.
     */
    private static SparseArray<ISubtitleListener> sSubtitleListenerCached = new SparseArray<>();
    /**
     * Whole option lists from setOptions; each call for an id replaces the previously stored list.
     */
    private static SparseArray<ArrayList<OptionPair>> sOptionsListCached = new SparseArray<>();

    public static MediaPlayerHolder find(int domId) {
        return sHolders.get(domId);
    }

    /**
     * Moves the holder to an unused fake id, so a later get with fromDomID builds a fresh holder.
     * Cached settings stay keyed by fromDomID and do not follow the holder.
     */
    public static void changeMediaPlayerDomID(final int fromDomID) {
        MediaPlayerHolder mediaPlayerHolder = sHolders.get(fromDomID);
        if (mediaPlayerHolder == null) {
            return;
        }
        sHolders.remove(fromDomID);
        int toDomID = MediaPlayerID.nextFakeDomID();
        // Draws ids until one is not already taken by another holder, so no registered holder is
        // overwritten.
        while (sHolders.get(toDomID) != null) {
            toDomID = MediaPlayerID.nextFakeDomID();
        }
        mediaPlayerHolder.changeDomID(toDomID);
        sHolders.put(toDomID, mediaPlayerHolder);
    }

    /**
     * Returns null when no holder is registered for the id; otherwise the holder picks the client.
     */
    static MediaPlayerClient findAValidMediaPlayerClient(int domID) {
        MediaPlayerHolder holder = sHolders.get(domID);
        if (holder == null) {
            return null;
        }
        return holder.findAValidMediaPlayerClient();
    }

    /**
     * Returns the holder for domID, creating it on first use, and always registers the client with
     * it. For a new holder, cached options, actions and the subtitle listener are applied and then
     * removed so they are not applied twice. For an existing holder, a non-null uri that differs
     * replaces the holder's request URI. A null uri instead makes the client adopt the holder's
     * URI.
     */
    static MediaPlayerHolder get(MediaPlayerClient client, Uri uri, boolean useVideo, int domID) {
        MediaPlayerHolder holder = sHolders.get(domID);
        if (holder == null) {
            holder = new MediaPlayerHolder(uri, useVideo, domID);
            sHolders.put(domID, holder);

            Map<String, String> options = sOptionsCached.get(domID);
            if (options != null) {
                if (options.size() > 0) {
                    for (Map.Entry<String, String> entry : options.entrySet()) {
                        holder.setOption(entry.getKey(), entry.getValue());
                    }
                }
                // The cache entry is removed even when the map is empty.
                sOptionsCached.remove(domID);
            }

            Set<ApolloPlayAction> actions = sApolloActionCached.get(domID);
            if (actions != null) {
                for (ApolloPlayAction action : actions) {
                    holder.setApolloAction(action);
                }
                sApolloActionCached.remove(domID);
            }
            ISubtitleListener subtitleListener = sSubtitleListenerCached.get(domID);
            if (subtitleListener != null) {
                holder.setSubtitleListener(subtitleListener);
                sSubtitleListenerCached.remove(domID);
            }
        } else {
            if (uri != null) {
                if (!uri.equals(holder.getRequestUri())) {
                    holder.changeRequestUri(uri);
                }
            }
            else {
                client.changeRequestUri(holder.getRequestUri());
            }
        }

        holder.addClient(client);

        return holder;
    }

    public static SparseArray<MediaPlayerHolder> getAllHolder() {
        return sHolders;
    }

    public static ApolloMetaData getApolloMetaData(int domID) {
        MediaPlayerClient client = findAValidMediaPlayerClient(domID);
        if (client != null) {
            return client.getApolloMetaData();
        }
        return null;
    }

    /**
     * The client's value wins; the pending cache is read only when there is no client or the
     * client returns null.
     */
    public static String getCachedOption(int domID, String key) {
        MediaPlayerClient client = findAValidMediaPlayerClient(domID);
        String value = null;
        if (client != null) {
            value = client.getCachedOption(key);
        }
        if (value == null) {
            Map<String, String> options = sOptionsCached.get(domID);
            if (options != null) {
                value = options.get(key);
            }
        }
        return value;
    }

    /**
     * The pending cache is consulted only when the client yields null and def is null.
     */
    public static String getOption(int domID, String key, String def) {
        MediaPlayerClient client = findAValidMediaPlayerClient(domID);
        String value = null;
        if (client != null) {
            value = client.getOption(key, def);
        }
        if (value == null) {
            Map<String, String> options = sOptionsCached.get(domID);
            if (options != null && def == null) {
                value = options.get(key);
            }
        }
        return value;
    }

    /**
     * Only when removeClient reports zero remaining clients is the holder released and
     * unregistered, together with all its pending caches.
     */
    static void put(MediaPlayerClient client, MediaPlayerHolder holder) {
        if (holder.removeClient(client) == 0) {
            holder.releaseResources();
            sHolders.remove(holder.domID());
            // clear caches
            sOptionsCached.remove(holder.domID());
            sApolloActionCached.remove(holder.domID());
            sSubtitleListenerCached.remove(holder.domID());
        }
    }

    /**
     * Returns whether a live client accepted the action. On false, the action is cached for get to
     * apply when the holder is next created.
     */
    public static <In, Out> boolean setApolloAction(int domID, ApolloPlayAction<In, Out> action) {
        MediaPlayerClient client = findAValidMediaPlayerClient(domID);
        boolean succ = false;
        if (client != null) {
            succ = client.setApolloAction(action);
        }
        if (!succ) {
            Set<ApolloPlayAction> actions = sApolloActionCached.get(domID);
            if (actions == null) {
                actions = new HashSet<>();
                sApolloActionCached.put(domID, actions);
            }
            actions.add(action);
        }

        return succ;
    }

    /**
     * For example, setOption(5, "a", "1") with no valid client stores {a=1} under id 5 and returns
     * false. A later setOption(5, "a", "2") overwrites it to {a=2}.
     */
    public static boolean setOption(int domID, String key, String value) {
        MediaPlayerClient client = findAValidMediaPlayerClient(domID);
        boolean succ = false;
        if (client != null) {
            succ = client.setOption(key, value);
        }
        if (!succ) {
            Map<String, String> options = sOptionsCached.get(domID);
            if (options == null) {
                options = new HashMap<>();
                sOptionsCached.put(domID, options);
            }
            options.put(key, value);
        }
        return succ;
    }

    public static boolean setOptions(int domID, ArrayList<OptionPair> options) {
        MediaPlayerClient client = findAValidMediaPlayerClient(domID);
        boolean succ = false;
        if (client != null) {
            succ = client.setOptions(options);
        }
        if (!succ) {
            sOptionsListCached.put(domID, options);
        }
        return succ;
    }

    /**
     * No success result here: the listener is cached only when there is no valid client at all.
     */
    public static void setSubtitleListener(int domID, ISubtitleListener subtitleListener) {
        MediaPlayerClient client = findAValidMediaPlayerClient(domID);
        if (client != null) {
            client.setSubtitleListener(subtitleListener);
        } else {
            sSubtitleListenerCached.put(domID, subtitleListener);
        }
    }
}
