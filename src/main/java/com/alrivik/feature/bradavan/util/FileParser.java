/*
 * Classifies a file name as image, video or unknown by its extension, which is lowercased and then
 * looked up in two fixed lists, images first.
 */
package com.alrivik.feature.bradavan.util;

import java.util.Arrays;
import java.util.List;

public class FileParser {

  public enum FileType {
    UNKNOWN, IMAGE, VIDEO
  }

  /**
   * 关键词：图片后缀列表
   */
  private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
      "bmp", "gif", "heic", "jpeg", "jpg", "png", "webp", "tif", "tiff", "svg",
      "cr2", "cr3", "dng", "nef", "arw", "tga", "sketch", "eps", "psd");

  /**
   * 关键词：视频后缀列表
   */
  private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
      "mov", "mp4", "3gp", "3g2", "mj2", "avi", "flv", "f4v", "m3u8", "m3u",
      "mkv", "mk3d", "h264", "webm",
      "m2v", "m2ts", "mts", "ts", "m2t", "asf", "wmv", "rm", "rmvb",
      "mpg", "mpeg", "vob", "swf", "vdat", "dat");

  /**
   * fileName must not be null, and only text after the last dot counts, so archive.tar.mp4 is
   * VIDEO.
   */
  public static FileType getFileType(String fileName) {
    String suffix;
    int index = fileName.lastIndexOf(".");
    // A name with no dot or with a trailing dot, such as photo or photo., gets an empty suffix and
    // so UNKNOWN; A.JPG lowercases to jpg and gives IMAGE.
    if (index == -1 || index == fileName.length() - 1) {
      suffix = "";
    } else {
      suffix = fileName.substring(index + 1).toLowerCase();
    }
    if (IMAGE_EXTENSIONS.indexOf(suffix) != -1) {
      return FileType.IMAGE;
    } else if (VIDEO_EXTENSIONS.indexOf(suffix) != -1) {
      return FileType.VIDEO;
    }
    return FileType.UNKNOWN;
  }
}
