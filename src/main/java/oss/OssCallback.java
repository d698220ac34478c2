package oss;

/**
 * Progress callback slot carried by the upload requests (getProgressCallback); requests that take
 * none leave it null.
 */
public class OssCallback {
}
