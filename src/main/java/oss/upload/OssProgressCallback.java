package oss.upload;

/**
 * Progress of a request's transfer: bytes sent so far and the total to send.
 */
public interface OssProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}
