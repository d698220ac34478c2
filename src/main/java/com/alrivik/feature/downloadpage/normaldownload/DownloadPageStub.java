/*
 * Empty final class that DownloadTaskInfo's package-private constructor takes as its second
 * argument.
 */
package com.alrivik.feature.downloadpage.normaldownload;

public final class DownloadPageStub {
}
