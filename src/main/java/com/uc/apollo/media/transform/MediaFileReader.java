/*
 * Reads a byte range of a file that another component is still filling, and blocks until the bytes
 * are available. A call to read first computes how many bytes are readable. On the first call,
 * ensureFileOpened fetches the LocalFileInfo and the available ranges from the transformer, opens
 * the file and seeks to the range start. If nothing is readable, read waits on this object's
 * monitor until the read timeout ends. It is woken by notifyAvailableRangesUpdated,
 * notifyFileCompleted, interrupt or close, and these are normally called from other threads. The
 * range list, the file info and the flags are shared with those callers, and the monitor guards
 * the refresh steps.
 */
package com.uc.apollo.media.transform;

import android.util.Log;

import com.MelvaLor.Apollo.transform.LocalFileInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class MediaFileReader {

  private static final String TAG = "apollo_sdk:MFR";

  // Negative values are terminal results. A positive read result is a byte count, and 0 means no
  // data is ready yet and the caller should call read again.
  public static final int READ_RESULT_INTERRUPTED = -3;
  public static final int READ_RESULT_TIMEOUT = -2;
  public static final int READ_RESULT_ERROR = -4;
  public static final int READ_RESULT_RETRY_LATER = 0;
  /**
   * 返回-1意味着当前已经读到了EOF。
   */
  public static final int READ_RESULT_EOF = -1;
  /**
   * read返回-1时，最多连续重试的次数，超过之后才报告EOF
   */
  private static final int MAX_RETRY_COUNT_FOR_PREMATURE_EOF = 300;
  /**
   * 默认读超时时间：60 * 1000 毫秒
   */
  private static final int DEFAULT_READ_TIMEOUT_MS = 60 * 1000;

  // Static, so setDebug switches logging for every reader at once.
  private static boolean sDebug = false;

  private final String mFileName;
  private final long mRangeStart;
  // A value of 0 or less means no end bound. Otherwise the end is exclusive, because a position
  // equal to it already reports EOF.
  private final long mRangeEnd;
  private final MediaFileTransformer mFileTransformer;
  // Absolute file offset, moved only by seeks and by reads that return bytes.
  private long mReadPosition;
  private RandomAccessFile mRandomAccessFile;
  private LocalFileInfo mFileInfo;
  private boolean mClosed;
  private boolean mInterrupted;
  private OnCloseListener mOnCloseListener;
  // Set by notifyFileCompleted and consumed by read, which then fetches the file info once instead
  // of waiting.
  private boolean mNeedsUpdateFileInfo;
  private boolean mAvailableRangeUpdated;
  // Flat pairs [start0, end0, start1, end1, ...], each end exclusive, filled by the transformer.
  private final List<Long> mAvailableRanges = new ArrayList<Long>();
  private int mReadTimeoutMs = DEFAULT_READ_TIMEOUT_MS;
  // Counts consecutive reads that returned -1 while a range claimed data; it resets to 0 on any
  // read that returns bytes.
  private int mLastReadRetryCount;

  // Package-private, so readers are created by the transformer. A timeoutMs of 0 or less keeps the
  // 60 second default, and rangeEnd is not checked.
  MediaFileReader(String fileName, long rangeStart, long rangeEnd, MediaFileTransformer transformer, int timeoutMs) {
    if (fileName == null) {
      throw new IllegalArgumentException("fileName cannot be null");
    }
    if (transformer == null) {
      throw new IllegalArgumentException("ApolloMediaFileTransformer cannot be null");
    }
    if (rangeStart < 0) {
      throw new IllegalArgumentException("rangeStart must be greater than or equal to 0");
    }
    mFileName = fileName;
    mRangeStart = rangeStart;
    mRangeEnd = rangeEnd;
    mFileTransformer = transformer;
    if (timeoutMs > 0) mReadTimeoutMs = timeoutMs;
  }

  /**
   * 计算从当前位置起还可以读多少字节
   */
  private int calculateReadableSize(int expectedSize) {
    // An unopened file yields 0 rather than an error, so read waits and tries to open it again
    // later.
    if (!ensureFileOpened()) {
      return 0;
    }
    final long position = mReadPosition;
    if (position < mRangeStart) {
      return 0;
    }
    if (mRangeEnd > 0 && position >= mRangeEnd) {
      if (sDebug) {
        Log.v(TAG, "EOF reached, reason: range end reached, info: " + mFileInfo);
      }
      return READ_RESULT_EOF;
    }
    if (mFileInfo.isFileCompleted && (position >= mFileInfo.fileSize || mFileInfo.fileSize == 0)) {
      return READ_RESULT_EOF;
    }

    // The completed size marks EOF only for open-ended reads; a bounded read relies on the range
    // end check above.
    if (mFileInfo.completedFileSize > 0 && position >= mFileInfo.completedFileSize && mRangeEnd <= 0) {
      return READ_RESULT_EOF;
    }

    synchronized (this) {
      if (mAvailableRangeUpdated) {
        // Cached ranges are tried first, and the transformer is queried again only when they cover
        // nothing at the current position.
        int result = doCalculateReadableSize(expectedSize);
        if (result > 0) {
          return result;
        }
        // Cleared so that pairs from the previous query cannot survive the refill.
        mAvailableRanges.clear();
        // The transformer returns the file size and fills the list. A failed remote call returns
        // -1, which keeps the last known size.
        long fileSize = mFileTransformer.getFileAvailableRanges(mFileName, mAvailableRanges);
        if (fileSize >= 0) {
          mFileInfo.fileSize = fileSize;
        }
        // Cleared even when the query failed, so the next query waits for another notification.
        mAvailableRangeUpdated = false;
        if (sDebug) {
          try {
            Log.v(TAG, "updated file info: " + mFileInfo);
            long start = mAvailableRanges.size() > 0 ? mAvailableRanges.get(0) : -1;
            Log.v(TAG, "updated file range start:" + start);
            long end = mAvailableRanges.size() > 1 ? mAvailableRanges.get(1) : -1;
            Log.v(TAG, "updated file range end:" + end);
            Log.v(TAG, "position:" + (mRandomAccessFile != null ? mRandomAccessFile.getFilePointer() : -1));
            Log.v(TAG, "length:" + (mRandomAccessFile != null ? mRandomAccessFile.length() : -1));
          } catch (IOException ignored) {
          }
        }
      }
    }
    return doCalculateReadableSize(expectedSize);
  }

  // Example: ranges [0,1000,5000,8000], position 5200, expectedSize 4096, rangeEnd 6000 clip the
  // end to 6000, giving min(4096, 800) = 800. Position 2000 lies in no pair and gives 0.
  private int doCalculateReadableSize(int expectedSize) {
    final long position = mReadPosition;
    for (int i = 0; i < mAvailableRanges.size(); i += 2) {
      long start = mAvailableRanges.get(i);
      long end = mAvailableRanges.get(i + 1);
      if (position >= start && position < end) {
        //do not read beyond the requested range end
        if (mRangeEnd > 0 && end > mRangeEnd) {
          end = mRangeEnd;
        }

        // The value is at most expectedSize, so the int cast cannot overflow.
        return (int) Math.min(expectedSize, end - position);
      }
    }
    return 0;
  }

  // The info is cached after the first successful fetch even if opening fails, so later calls
  // retry only the open. The path joins fileDir and fileName directly, so fileDir must end with a
  // separator.
  private boolean ensureFileOpened() {
    if (mRandomAccessFile == null) {
      if (mFileInfo == null) {
        mFileInfo = mFileTransformer.getFileInfo(mFileName);
        if (mFileInfo == null) {
          return false;
        }
      }
      String filePath = mFileInfo.fileDir + mFileInfo.fileName;

      try {
        mRandomAccessFile = new RandomAccessFile(filePath, "r");
        if (mRangeStart > 0) {
          /**
           * 初始化读的时候，尝试定位到range start处
           */
          boolean result = seekInternal(mRangeStart);
          if (!result) {
            return false;
          }
        }
      } catch (FileNotFoundException e) {
        Log.v(TAG, "failed to open file, msg:" + e.getMessage());
        return false;
      }

      mAvailableRanges.clear();
      mFileInfo.fileSize = mFileTransformer.getFileAvailableRanges(mFileName, mAvailableRanges);

      if (sDebug) {
        Log.v(TAG, "initial file info:" + mFileInfo);
      }
    }

    return true;
  }

  // RandomAccessFile allows seeking past the current length, so only a mismatch between the
  // requested offset and the resulting pointer, or an IOException, counts as failure.
  private boolean seekInternal(long position) {
    try {
      mRandomAccessFile.seek(position);
      mReadPosition = mRandomAccessFile.getFilePointer();
      //succeeds only if the file pointer landed on the requested position
      return position == mReadPosition;
    } catch (IOException e) {
      Log.e(TAG, "failed to seek to position:" + position + ", msg:" + e.getMessage());
      return false;
    }
  }

  public static void setDebug(boolean debug) {
    sDebug = debug;
  }

  // Readers blocked in read are marked closed and woken before the file is closed. The listener
  // runs at most once because it is cleared after use, and it removes this reader from the
  // transformer's cache.
  public void close() {
    if (sDebug) {
      Log.v(TAG, "close file info:" + mFileInfo);
    }
    if (!mClosed) {
      synchronized (this) {
        mClosed = true;
        notifyAll();
      }
    }
    if (mRandomAccessFile != null) {
      try {
        mRandomAccessFile.close();
      } catch (IOException e) {
        Log.e(TAG, "failed to close file, msg:" + e.getMessage());
      }
    }
    if (mOnCloseListener != null) {
      mOnCloseListener.onClose();
      mOnCloseListener = null;
    }
  }

  public long getReadPosition() {
    return mReadPosition;
  }

  /**
   * interrupt the read method if it's blocking to wait for data range available.
   */
  public void interrupt() {
    // The flag is never reset, so every later read returns READ_RESULT_INTERRUPTED.
    synchronized (this) {
      mInterrupted = true;
      notifyAll();
    }
  }

  // Called from the transformer's info callback. It wakes a waiting read and makes the next
  // readable-size check query the ranges again.
  void notifyAvailableRangesUpdated() {
    synchronized (this) {
      mAvailableRangeUpdated = true;
      notifyAll();
    }
  }

  // Also makes a waiting read fetch the file info again, so completion flags and sizes become
  // visible for EOF detection.
  void notifyFileCompleted() {
    synchronized (this) {
      mNeedsUpdateFileInfo = true;
      mAvailableRangeUpdated = true;
      notifyAll();
    }
  }

  // Fills buffer from index 0 and returns a byte count, 0 to retry, or a negative READ_RESULT
  // code.
  public int read(byte[] buffer, int expectedSize) {
    if (buffer == null) {
      throw new NullPointerException("buffer cannot be null");
    }
    if (buffer.length < expectedSize) {
      throw new IllegalArgumentException("buffer is smaller than expectedSize, bufferLength:" + buffer.length + ", expectedSize:" + expectedSize);
    }
    if (expectedSize <= 0) {
      throw new IllegalArgumentException("invalid expectedSize:" + expectedSize);
    }
    if (mClosed) {
      return READ_RESULT_ERROR;
    }
    if (mInterrupted) {
      return READ_RESULT_INTERRUPTED;
    }
    int readableSize = calculateReadableSize(expectedSize);
    // Each call waits at most once, then computes the readable size once more. It may still be 0,
    // in which case 0 is returned for the caller to retry.
    if (readableSize == 0) {
      try {
        synchronized (this) {
          if (mClosed) {
            return READ_RESULT_ERROR;
          }
          // A completion notice skips the wait, so a finished file reaches its EOF check at once.
          if (mNeedsUpdateFileInfo) {
            mNeedsUpdateFileInfo = false;
            LocalFileInfo newLocalFileInfo = mFileTransformer.getFileInfo(mFileName);
            if (newLocalFileInfo != null) {
              mFileInfo = newLocalFileInfo;
            }
            Log.v(TAG, "updated file info:" + mFileInfo);
          } else {
            long start = System.currentTimeMillis();
            // The wait can end by notify, by a spurious wake-up or by timeout, and only elapsed
            // time tells them apart. Example: with a 60000 ms timeout and a range update after
            // 1200 ms, the code falls through to recompute.
            wait(mReadTimeoutMs);
            long duration = System.currentTimeMillis() - start;
            if (mClosed) {
              return READ_RESULT_ERROR;
            } else if (mInterrupted) {
              return READ_RESULT_INTERRUPTED;
            } else if (duration >= mReadTimeoutMs) {
              Log.e(TAG, "read timed out after waiting for " + mReadTimeoutMs + " milliseconds");
              return READ_RESULT_TIMEOUT;
            }
          }
        }
      } catch (InterruptedException ignored) {
        //do nothing and continue
      }
      readableSize = calculateReadableSize(expectedSize);
    }
    // Passes 0 or EOF through without touching the file.
    if (readableSize <= 0) {
      return readableSize;
    }
    try {
      // Ranges can be reported before the bytes show up in the local file length, so a short pause
      // gives them time to land.
      if (mRandomAccessFile.getFilePointer() >= mRandomAccessFile.length()) {
        synchronized (this) {
          try {
            wait(1);    //wait 1 ms when the file pointer has reached the current file length
          } catch (InterruptedException ignored) {
            //do nothing and continue
          }
        }
      }
      int readBytes = mRandomAccessFile.read(buffer, 0, readableSize);
      // Example: the 299th consecutive -1 still returns 0, and the 300th reports EOF.
      if (readBytes == -1) {
        mLastReadRetryCount++;
        if (mLastReadRetryCount >= MAX_RETRY_COUNT_FOR_PREMATURE_EOF) {
          Log.v(TAG, "Premature EOF, info: " + mFileInfo
              + ", position: " + mRandomAccessFile.getFilePointer() + ", filelength: " + mRandomAccessFile.length());
          return READ_RESULT_EOF;
        }
        return READ_RESULT_RETRY_LATER;
      } else if (readBytes > 0) {
        mLastReadRetryCount = 0;
        mReadPosition += readBytes;
        return readBytes;
      } else {
        return readBytes;
      }
    } catch (IOException e) {
      Log.e(TAG, "failed to read, msg:" + e.getMessage());
      return READ_RESULT_ERROR;
    }
  }

  // Opens the file if needed. The offset is not checked against the requested range, so a later
  // read may return 0 or EOF.
  public boolean seek(long position) {
    if (position < 0) {
      return false;
    }
    if (!ensureFileOpened()) {
      return false;
    }
    if (sDebug) {
      Log.v(TAG, "seek file info: " + mFileInfo);
    }

    return seekInternal(position);
  }

  void setOnCloseListener(OnCloseListener l) {
    mOnCloseListener = l;
  }

  // Set by the transformer to drop this reader from its per-file cache.
  interface OnCloseListener {
    public void onClose();
  }

  public static class ReadTimeoutException extends Exception {
    public ReadTimeoutException(String detailMessage) {
      super(detailMessage);
    }
  }
}
