/*
 * Final class with no members or behaviour; the download helpers live in DownloadUtils.
 */
package app.download2;

public final class DownloadKit {}
