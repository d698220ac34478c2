/*
 * Wraps a transformer interface whose calls can throw RemoteException, turns those failures into
 * logged default results, and hands out MediaFileReaders for requested file ranges. create uses
 * the connected media player service when there is one. When there is no service and the service
 * setting is disabled, create builds an in-process transformer after the SDK initializes. Open
 * readers are kept per file name, and info callbacks for range updates and file completion are
 * passed on to every reader of that file before reaching the client listener. Readers remove
 * themselves from the cache on close.
 */
package com.uc.apollo.media.transform;

import android.content.Context;
import android.os.RemoteException;

import com.MelvaLor.Apollo.ApolloSDK;
import com.MelvaLor.Apollo.transform.LocalFileInfo;
import com.uc.apollo.Settings;
import com.uc.apollo.media.service.IMediaPlayerService;
import com.uc.apollo.media.transform.internal.BnMediaFileTransformer;
import com.uc.apollo.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public final class MediaFileTransformer {

  private static final String TAG = "apollo_sdk:MFT";

  private static boolean sDebug = false;

  // Static service handle, set and cleared by onSVCConnected and onSVCDisconnected. Every shown
  // access happens in a class-synchronized method.
  private static IMediaPlayerService sSVC;
  // File name to open readers, guarded by synchronizing on the map itself. Closed readers leave
  // their list, but keys are never removed.
  private final Map<String, List<MediaFileReader>> mCachedReaders = new HashMap<String, List<MediaFileReader>>();
  private IMediaFileTransformer mMediaFileTransformer;
  private OnInfoListener mOnInfoListener;

  // The internal listener is registered at construction so readers receive range and completion
  // notices; a failure here is only logged.
  private MediaFileTransformer(IMediaFileTransformer transformer) {
    mMediaFileTransformer = transformer;
    try {
      transformer.setOnInfoListener(new InternalOnInfoListener());
    } catch (RemoteException ignored) {
      Log.e(TAG, "failed to call setOnInfoListener on remote MediaFileTransformer object");
    }
  }

  // Returns null when the service is absent but enabled, when there is no Context, when SDK
  // initialization fails, or when the remote call throws.
  public static synchronized MediaFileTransformer create(Map<String, String> headers) {
    IMediaFileTransformer transformer = null;
    if (sSVC == null) {
      boolean create = !Settings.mediaPlayerServiceEnable();
      if(!create){
        Log.e(TAG, "IMediaPlayerService is null, cannot create MediaFileTransformer, please retry later");
        transformer = null;
      }else{
        Context context = Settings.getContext();
        if (context == null) {
          return null;
        }
        if (ApolloSDK.initialize(context)) {
          transformer = BnMediaFileTransformer.create(headers);
        }
      }
    } else {
      try {
        transformer = sSVC.createMediaFileTransformer(headers);
      } catch (RemoteException e) {
        //leave transformer null
      }
    }
    if (transformer == null) {
      return null;
    } else {
      return new MediaFileTransformer(transformer);
    }
  }

  public static synchronized void onSVCConnected(IMediaPlayerService svc) {
    sSVC = svc;
  }

  public static synchronized void onSVCDisconnected() {
    sSVC = null;
  }

  public static void setDebug(boolean debug) {
    sDebug = debug;
  }

  // Returns -1 on failure, which MediaFileReader's refresh treats as keeping the last known size.
  // The list receives start and end pairs.
  public long getFileAvailableRanges(String fileName, List ranges) {
    try {
      return mMediaFileTransformer.getFileAvailableRanges(fileName, ranges);
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call getFileAvailableRanges on remote MediaFileTransformer object");
      return -1;
    }
  }

  // A null result leaves a reader unable to open its file, so its reads return 0 or time out.
  public LocalFileInfo getFileInfo(String fileName) {
    try {
      return mMediaFileTransformer.getFileInfo(fileName);
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call getFileInfo on remote MediaFileTransformer object");
      return null;
    }
  }

  public boolean isFileCompleted(String fileName) {
    try {
      return mMediaFileTransformer.isFileCompleted(fileName);
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call isFileCompleted on remote MediaFileTransformer object");
      return false;
    }
  }

  // Blocks until preparation finishes, unlike prepareAsync below, and returns false when the call
  // fails.
  public boolean prepare(String url, Map headers) {
    try {
      return mMediaFileTransformer.prepare(url, headers);
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call prepare on remote MediaFileTransformer object");
      return false;
    }
  }

  public void prepareAsync(String url, Map headers) {
    try {
      mMediaFileTransformer.prepareAsync(url, headers);
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call prepareAsync on remote MediaFileTransformer object");
    }
  }

  public void release() {
    try {
      mMediaFileTransformer.release();
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call release on remote MediaFileTransformer object");
    }
  }

  // A timeout of 0 leaves the reader on its 60 second default.
  public MediaFileReader requestAndOpenFile(String fileName, long rangeStart, long rangeEnd) {
    return requestAndOpenFile(fileName, rangeStart, rangeEnd, 0);
  }

  public boolean requestFile(String fileName, long rangeStart, long rangeEnd) {
    try {
      if (sDebug) {
        Log.v(TAG, "requestFile fileName:" + fileName + ", rangeStart:" + rangeStart + ", rangeEnd:" + rangeEnd);
      }
      return mMediaFileTransformer.requestFile(fileName, rangeStart, rangeEnd);
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call requestFile on remote MediaFileTransformer object");
      return false;
    }
  }

  public void setMediaFilePlaySpeed(float speed) {
    try {
      mMediaFileTransformer.setMediaFilePlaySpeed(speed);
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call setMediaFilePlaySpeed on remote MediaFileTransformer object");
    }
  }

  // A plain field, read later from the remote info callback.
  public void setOnInfoListener(OnInfoListener onInfoListener) {
    mOnInfoListener = onInfoListener;
  }

  public void setOnStatisticsListener(final OnStatisticsListener statisticsListener) {
    try {
      if (statisticsListener == null) {
        mMediaFileTransformer.setOnStatisticsListener(null);
      } else {
        // The adapter passes this wrapper, not the remote interface, to the client listener. A
        // null listener clears the remote registration.
        mMediaFileTransformer.setOnStatisticsListener(new IMediaFileStatisticsListener.Stub() {
          @Override
          public void onStatistics(IMediaFileTransformer mediaFileTransformer, Map statisticsMap) throws RemoteException {
            statisticsListener.onStatistics(MediaFileTransformer.this, statisticsMap);
          }
        });
      }
    } catch (RemoteException e) {
      Log.e(TAG, "failed to call setOnStatisticsListener on remote MediaFileTransformer object");
    }
  }

  /**
   * request file with range from media player service first, and create a MediaFileReader to read the file.
   */
  public MediaFileReader requestAndOpenFile(String fileName, long rangeStart, long rangeEnd, int timeout) {
    if (fileName == null) {
      Log.e(TAG, "fileName cannot be null");
      return null;
    }

    // No reader is created unless the range request is accepted.
    boolean requestResult = requestFile(fileName, rangeStart, rangeEnd);
    if (!requestResult) {
      return null;
    }

    // Can throw IllegalArgumentException for a negative rangeStart, after the request has already
    // been sent.
    final MediaFileReader reader = new MediaFileReader(fileName, rangeStart, rangeEnd, this, timeout);
    final List<MediaFileReader> readerList;
    synchronized (mCachedReaders) {
      List<MediaFileReader> list = mCachedReaders.get(fileName);
      if (list == null) {
        list = new ArrayList<MediaFileReader>();
        mCachedReaders.put(fileName, list);
      }
      list.add(reader);
      if (sDebug) {
        Log.v(TAG, "current opened MediaFileReader count:" + list.size());
      }
      // The list is captured so the close listener removes the reader from the same list it
      // joined.
      readerList = list;
    }

    reader.setOnCloseListener(new MediaFileReader.OnCloseListener() {
      @Override
      public void onClose() {
        synchronized (mCachedReaders) {
          readerList.remove(reader);
          if (sDebug) {
            Log.v(TAG, "current opened MediaFileReader count:" + readerList.size());
          }
        }
      }
    });

    return reader;
  }

  public static interface OnStatisticsListener {
    void onStatistics(MediaFileTransformer transformer, Map<String, String> statisticsInfo);
  }

  public static interface OnInfoListener {
    void onInfo(MediaFileTransformer transformer, int what, long ext1, String ext2, Map<String, String> ext3);
  }

  // Receives the transformer's info events, on which readers rely for wake-ups. ext2 carries the
  // file name used as the cache key.
  private class InternalOnInfoListener extends IMediaFileInfoListener.Stub {
    @Override
    public void onInfo(IMediaFileTransformer mediaFileTransformer, int what, long ext1, String ext2, Map ext3) throws RemoteException {
      // 2: available ranges updated, 3: file completed
      if (what == 2 || what == 3) {
        // Readers are copied under the lock and notified outside it, so a reader closing meanwhile
        // cannot disturb the loop.
        List<MediaFileReader> readerList = Collections.emptyList();
        synchronized (mCachedReaders) {
          List<MediaFileReader> list = mCachedReaders.get(ext2);
          if (list != null) {
            readerList = new ArrayList<MediaFileReader>(list);
          }
        }
        if (sDebug) {
          Log.v(TAG, "current opened MediaFileReader count:" + readerList.size());
        }
        for (MediaFileReader reader : readerList) {
          if (what == 2) {
            reader.notifyAvailableRangesUpdated();
          } else {
            reader.notifyFileCompleted();
          }
        }
      }
      // Every event, including codes 2 and 3, also reaches the client listener.
      if (mOnInfoListener != null) {
        mOnInfoListener.onInfo(MediaFileTransformer.this, what, ext1, ext2, ext3);
      }
    }
  }
}
