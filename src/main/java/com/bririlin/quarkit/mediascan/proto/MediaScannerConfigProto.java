package com.bririlin.quarkit.mediascan.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holder for the scanner config messages; it has no instances and no extensions, so
 * registerAllExtensions adds nothing to the registry.
 */
public final class MediaScannerConfigProto {
  private MediaScannerConfigProto() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public interface MediaScannerConfigOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>optional float similarity_threshold = 1;</code>
     * @return Whether the similarityThreshold field is set.
     */
    boolean hasSimilarityThreshold();
    /**
     * <code>optional float similarity_threshold = 1;</code>
     * @return The similarityThreshold.
     */
    float getSimilarityThreshold();

    /**
     * <code>optional int32 similarity_resize_size = 2;</code>
     * @return Whether the similarityResizeSize field is set.
     */
    boolean hasSimilarityResizeSize();
    /**
     * <code>optional int32 similarity_resize_size = 2;</code>
     * @return The similarityResizeSize.
     */
    int getSimilarityResizeSize();

    /**
     * <code>optional int32 similarshot_threshold = 3;</code>
     * @return Whether the similarshotThreshold field is set.
     */
    boolean hasSimilarshotThreshold();
    /**
     * <code>optional int32 similarshot_threshold = 3;</code>
     * @return The similarshotThreshold.
     */
    int getSimilarshotThreshold();

    /**
     * <code>optional int32 longshot_threshold = 4;</code>
     * @return Whether the longshotThreshold field is set.
     */
    boolean hasLongshotThreshold();
    /**
     * <code>optional int32 longshot_threshold = 4;</code>
     * @return The longshotThreshold.
     */
    int getLongshotThreshold();

    /**
     * <code>optional int32 bucket_size = 5;</code>
     * @return Whether the bucketSize field is set.
     */
    boolean hasBucketSize();
    /**
     * <code>optional int32 bucket_size = 5;</code>
     * @return The bucketSize.
     */
    int getBucketSize();

    /**
     * <code>optional int32 screen_width = 6;</code>
     * @return Whether the screenWidth field is set.
     */
    boolean hasScreenWidth();
    /**
     * <code>optional int32 screen_width = 6;</code>
     * @return The screenWidth.
     */
    int getScreenWidth();

    /**
     * <code>optional int32 screen_height = 7;</code>
     * @return Whether the screenHeight field is set.
     */
    boolean hasScreenHeight();
    /**
     * <code>optional int32 screen_height = 7;</code>
     * @return The screenHeight.
     */
    int getScreenHeight();

    /**
     * <code>optional int32 album_total = 8;</code>
     * @return Whether the albumTotal field is set.
     */
    boolean hasAlbumTotal();
    /**
     * <code>optional int32 album_total = 8;</code>
     * @return The albumTotal.
     */
    int getAlbumTotal();

    /**
     * <code>optional int32 decode_threads_num = 9;</code>
     * @return Whether the decodeThreadsNum field is set.
     */
    boolean hasDecodeThreadsNum();
    /**
     * <code>optional int32 decode_threads_num = 9;</code>
     * @return The decodeThreadsNum.
     */
    int getDecodeThreadsNum();

    /**
     * <code>optional float brightness_threshold = 10;</code>
     * @return Whether the brightnessThreshold field is set.
     */
    boolean hasBrightnessThreshold();
    /**
     * <code>optional float brightness_threshold = 10;</code>
     * @return The brightnessThreshold.
     */
    float getBrightnessThreshold();

    /**
     * <code>optional string cache_dir = 11;</code>
     * @return Whether the cacheDir field is set.
     */
    boolean hasCacheDir();
    /**
     * <code>optional string cache_dir = 11;</code>
     * @return The cacheDir.
     */
    java.lang.String getCacheDir();
    /**
     * <code>optional string cache_dir = 11;</code>
     * @return The bytes for cacheDir.
     */
    com.google.protobuf.ByteString
        getCacheDirBytes();

    /**
     * <code>optional bool ignore_cache = 12;</code>
     * @return Whether the ignoreCache field is set.
     */
    boolean hasIgnoreCache();
    /**
     * <code>optional bool ignore_cache = 12;</code>
     * @return The ignoreCache.
     */
    boolean getIgnoreCache();

    /**
     * <code>optional bool scan_similarity = 13;</code>
     * @return Whether the scanSimilarity field is set.
     */
    boolean hasScanSimilarity();
    /**
     * <code>optional bool scan_similarity = 13;</code>
     * @return The scanSimilarity.
     */
    boolean getScanSimilarity();

    /**
     * <code>optional bool scan_brightness = 14;</code>
     * @return Whether the scanBrightness field is set.
     */
    boolean hasScanBrightness();
    /**
     * <code>optional bool scan_brightness = 14;</code>
     * @return The scanBrightness.
     */
    boolean getScanBrightness();

    /**
     * <code>optional bool scan_longshot = 15;</code>
     * @return Whether the scanLongshot field is set.
     */
    boolean hasScanLongshot();
    /**
     * <code>optional bool scan_longshot = 15;</code>
     * @return The scanLongshot.
     */
    boolean getScanLongshot();

    /**
     * <code>optional bool scan_classification = 16;</code>
     * @return Whether the scanClassification field is set.
     */
    boolean hasScanClassification();
    /**
     * <code>optional bool scan_classification = 16;</code>
     * @return The scanClassification.
     */
    boolean getScanClassification();

    /**
     * <code>optional ImageClassificationConfig classification_config = 17;</code>
     * @return Whether the classificationConfig field is set.
     */
    boolean hasClassificationConfig();
    /**
     * <code>optional ImageClassificationConfig classification_config = 17;</code>
     * @return The classificationConfig.
     */
    ImageClassificationConfig getClassificationConfig();

    /**
     * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
     * @return Whether the qrcodeClassificationConfig field is set.
     */
    boolean hasQrcodeClassificationConfig();
    /**
     * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
     * @return The qrcodeClassificationConfig.
     */
    QrcodeClassificationConfig getQrcodeClassificationConfig();
  }
  /**
   * Protobuf type {@code MediaScannerConfig}
   */
  public static final class MediaScannerConfig extends
      GeneratedMessageLite<
          MediaScannerConfig, MediaScannerConfig.Builder> implements
      MediaScannerConfigOrBuilder {
    /**
     * Non-zero defaults are set here, so a field that is never set still reads as a usable value
     * (for example, similarity threshold 0.8 and resize size 512) while its has-bit stays 0.
     */
    private MediaScannerConfig() {
      similarityThreshold_ = 0.8F;
      similarityResizeSize_ = 512;
      similarshotThreshold_ = 10;
      longshotThreshold_ = 1;
      bucketSize_ = 10;
      brightnessThreshold_ = 0.7F;
      cacheDir_ = "";
    }
    /**
     * One has-bit per field, in field-number order: bit 0x1 is field 1, and 0x20000 (bit 17) is
     * field 18. A set bit means the field is written on serialization and reported by has*().
     */
    private int bitField0_;
    /**
     * Cache for the required-field check: -1 means not yet computed, 0 means not initialized, and
     * 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;
    public static final int SIMILARITY_THRESHOLD_FIELD_NUMBER = 1;
    private float similarityThreshold_;
    /**
     * <code>optional float similarity_threshold = 1;</code>
     * @return Whether the similarityThreshold field is set.
     */
    @java.lang.Override
    public boolean hasSimilarityThreshold() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional float similarity_threshold = 1;</code>
     * @return The similarityThreshold.
     */
    @java.lang.Override
    public float getSimilarityThreshold() {
      return similarityThreshold_;
    }
    /**
     * <code>optional float similarity_threshold = 1;</code>
     * @param value The similarityThreshold to set.
     */
    private void setSimilarityThreshold(float value) {
      bitField0_ |= 0x00000001;
      similarityThreshold_ = value;
    }
    /**
     * <code>optional float similarity_threshold = 1;</code>
     */
    private void clearSimilarityThreshold() {
      bitField0_ &= ~0x00000001;
      // This must match the constructor default, so clearing gives the same getter result as an
      // instance where the field was never set.
      similarityThreshold_ = 0.8F;
    }

    public static final int SIMILARITY_RESIZE_SIZE_FIELD_NUMBER = 2;
    private int similarityResizeSize_;
    /**
     * <code>optional int32 similarity_resize_size = 2;</code>
     * @return Whether the similarityResizeSize field is set.
     */
    @java.lang.Override
    public boolean hasSimilarityResizeSize() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional int32 similarity_resize_size = 2;</code>
     * @return The similarityResizeSize.
     */
    @java.lang.Override
    public int getSimilarityResizeSize() {
      return similarityResizeSize_;
    }
    /**
     * <code>optional int32 similarity_resize_size = 2;</code>
     * @param value The similarityResizeSize to set.
     */
    private void setSimilarityResizeSize(int value) {
      bitField0_ |= 0x00000002;
      similarityResizeSize_ = value;
    }
    /**
     * <code>optional int32 similarity_resize_size = 2;</code>
     */
    private void clearSimilarityResizeSize() {
      bitField0_ &= ~0x00000002;
      similarityResizeSize_ = 512;
    }

    public static final int SIMILARSHOT_THRESHOLD_FIELD_NUMBER = 3;
    private int similarshotThreshold_;
    /**
     * <code>optional int32 similarshot_threshold = 3;</code>
     * @return Whether the similarshotThreshold field is set.
     */
    @java.lang.Override
    public boolean hasSimilarshotThreshold() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional int32 similarshot_threshold = 3;</code>
     * @return The similarshotThreshold.
     */
    @java.lang.Override
    public int getSimilarshotThreshold() {
      return similarshotThreshold_;
    }
    /**
     * <code>optional int32 similarshot_threshold = 3;</code>
     * @param value The similarshotThreshold to set.
     */
    private void setSimilarshotThreshold(int value) {
      bitField0_ |= 0x00000004;
      similarshotThreshold_ = value;
    }
    /**
     * <code>optional int32 similarshot_threshold = 3;</code>
     */
    private void clearSimilarshotThreshold() {
      bitField0_ &= ~0x00000004;
      similarshotThreshold_ = 10;
    }

    public static final int LONGSHOT_THRESHOLD_FIELD_NUMBER = 4;
    private int longshotThreshold_;
    /**
     * <code>optional int32 longshot_threshold = 4;</code>
     * @return Whether the longshotThreshold field is set.
     */
    @java.lang.Override
    public boolean hasLongshotThreshold() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional int32 longshot_threshold = 4;</code>
     * @return The longshotThreshold.
     */
    @java.lang.Override
    public int getLongshotThreshold() {
      return longshotThreshold_;
    }
    /**
     * <code>optional int32 longshot_threshold = 4;</code>
     * @param value The longshotThreshold to set.
     */
    private void setLongshotThreshold(int value) {
      bitField0_ |= 0x00000008;
      longshotThreshold_ = value;
    }
    /**
     * <code>optional int32 longshot_threshold = 4;</code>
     */
    private void clearLongshotThreshold() {
      bitField0_ &= ~0x00000008;
      longshotThreshold_ = 1;
    }

    public static final int BUCKET_SIZE_FIELD_NUMBER = 5;
    private int bucketSize_;
    /**
     * <code>optional int32 bucket_size = 5;</code>
     * @return Whether the bucketSize field is set.
     */
    @java.lang.Override
    public boolean hasBucketSize() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional int32 bucket_size = 5;</code>
     * @return The bucketSize.
     */
    @java.lang.Override
    public int getBucketSize() {
      return bucketSize_;
    }
    /**
     * <code>optional int32 bucket_size = 5;</code>
     * @param value The bucketSize to set.
     */
    private void setBucketSize(int value) {
      bitField0_ |= 0x00000010;
      bucketSize_ = value;
    }
    /**
     * <code>optional int32 bucket_size = 5;</code>
     */
    private void clearBucketSize() {
      bitField0_ &= ~0x00000010;
      bucketSize_ = 10;
    }

    public static final int SCREEN_WIDTH_FIELD_NUMBER = 6;
    private int screenWidth_;
    /**
     * <code>optional int32 screen_width = 6;</code>
     * @return Whether the screenWidth field is set.
     */
    @java.lang.Override
    public boolean hasScreenWidth() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * <code>optional int32 screen_width = 6;</code>
     * @return The screenWidth.
     */
    @java.lang.Override
    public int getScreenWidth() {
      return screenWidth_;
    }
    /**
     * <code>optional int32 screen_width = 6;</code>
     * @param value The screenWidth to set.
     */
    private void setScreenWidth(int value) {
      bitField0_ |= 0x00000020;
      screenWidth_ = value;
    }
    /**
     * <code>optional int32 screen_width = 6;</code>
     */
    private void clearScreenWidth() {
      bitField0_ &= ~0x00000020;
      screenWidth_ = 0;
    }

    public static final int SCREEN_HEIGHT_FIELD_NUMBER = 7;
    private int screenHeight_;
    /**
     * <code>optional int32 screen_height = 7;</code>
     * @return Whether the screenHeight field is set.
     */
    @java.lang.Override
    public boolean hasScreenHeight() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    /**
     * <code>optional int32 screen_height = 7;</code>
     * @return The screenHeight.
     */
    @java.lang.Override
    public int getScreenHeight() {
      return screenHeight_;
    }
    /**
     * <code>optional int32 screen_height = 7;</code>
     * @param value The screenHeight to set.
     */
    private void setScreenHeight(int value) {
      bitField0_ |= 0x00000040;
      screenHeight_ = value;
    }
    /**
     * <code>optional int32 screen_height = 7;</code>
     */
    private void clearScreenHeight() {
      bitField0_ &= ~0x00000040;
      screenHeight_ = 0;
    }

    public static final int ALBUM_TOTAL_FIELD_NUMBER = 8;
    private int albumTotal_;
    /**
     * <code>optional int32 album_total = 8;</code>
     * @return Whether the albumTotal field is set.
     */
    @java.lang.Override
    public boolean hasAlbumTotal() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    /**
     * <code>optional int32 album_total = 8;</code>
     * @return The albumTotal.
     */
    @java.lang.Override
    public int getAlbumTotal() {
      return albumTotal_;
    }
    /**
     * <code>optional int32 album_total = 8;</code>
     * @param value The albumTotal to set.
     */
    private void setAlbumTotal(int value) {
      bitField0_ |= 0x00000080;
      albumTotal_ = value;
    }
    /**
     * <code>optional int32 album_total = 8;</code>
     */
    private void clearAlbumTotal() {
      bitField0_ &= ~0x00000080;
      albumTotal_ = 0;
    }

    public static final int DECODE_THREADS_NUM_FIELD_NUMBER = 9;
    private int decodeThreadsNum_;
    /**
     * <code>optional int32 decode_threads_num = 9;</code>
     * @return Whether the decodeThreadsNum field is set.
     */
    @java.lang.Override
    public boolean hasDecodeThreadsNum() {
      return ((bitField0_ & 0x00000100) != 0);
    }
    /**
     * <code>optional int32 decode_threads_num = 9;</code>
     * @return The decodeThreadsNum.
     */
    @java.lang.Override
    public int getDecodeThreadsNum() {
      return decodeThreadsNum_;
    }
    /**
     * <code>optional int32 decode_threads_num = 9;</code>
     * @param value The decodeThreadsNum to set.
     */
    private void setDecodeThreadsNum(int value) {
      bitField0_ |= 0x00000100;
      decodeThreadsNum_ = value;
    }
    /**
     * <code>optional int32 decode_threads_num = 9;</code>
     */
    private void clearDecodeThreadsNum() {
      bitField0_ &= ~0x00000100;
      decodeThreadsNum_ = 0;
    }

    public static final int BRIGHTNESS_THRESHOLD_FIELD_NUMBER = 10;
    private float brightnessThreshold_;
    /**
     * <code>optional float brightness_threshold = 10;</code>
     * @return Whether the brightnessThreshold field is set.
     */
    @java.lang.Override
    public boolean hasBrightnessThreshold() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    /**
     * <code>optional float brightness_threshold = 10;</code>
     * @return The brightnessThreshold.
     */
    @java.lang.Override
    public float getBrightnessThreshold() {
      return brightnessThreshold_;
    }
    /**
     * <code>optional float brightness_threshold = 10;</code>
     * @param value The brightnessThreshold to set.
     */
    private void setBrightnessThreshold(float value) {
      bitField0_ |= 0x00000200;
      brightnessThreshold_ = value;
    }
    /**
     * <code>optional float brightness_threshold = 10;</code>
     */
    private void clearBrightnessThreshold() {
      bitField0_ &= ~0x00000200;
      brightnessThreshold_ = 0.7F;
    }

    public static final int CACHE_DIR_FIELD_NUMBER = 11;
    private java.lang.String cacheDir_;
    /**
     * <code>optional string cache_dir = 11;</code>
     * @return Whether the cacheDir field is set.
     */
    @java.lang.Override
    public boolean hasCacheDir() {
      return ((bitField0_ & 0x00000400) != 0);
    }
    /**
     * <code>optional string cache_dir = 11;</code>
     * @return The cacheDir.
     */
    @java.lang.Override
    public java.lang.String getCacheDir() {
      return cacheDir_;
    }
    /**
     * <code>optional string cache_dir = 11;</code>
     * @return The bytes for cacheDir.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCacheDirBytes() {
      // Encodes the string again on every call; nothing is cached.
      return com.google.protobuf.ByteString.copyFromUtf8(cacheDir_);
    }
    /**
     * <code>optional string cache_dir = 11;</code>
     * @param value The cacheDir to set.
     */
    private void setCacheDir(
        java.lang.String value) {
      // Fails with NullPointerException on a null value before the has-bit is touched, so a failed
      // set leaves the message unchanged.
      value.getClass();
      bitField0_ |= 0x00000400;
      cacheDir_ = value;
    }
    /**
     * <code>optional string cache_dir = 11;</code>
     */
    private void clearCacheDir() {
      bitField0_ &= ~0x00000400;
      // The default instance's value is the empty string set in the constructor.
      cacheDir_ = getDefaultInstance().getCacheDir();
    }
    /**
     * <code>optional string cache_dir = 11;</code>
     * @param value The bytes for cacheDir to set.
     */
    private void setCacheDirBytes(
        com.google.protobuf.ByteString value) {
      // The bytes are decoded as UTF-8 and stored as a String, so getCacheDirBytes later
      // re-encodes the stored String rather than returning the original bytes.
      cacheDir_ = value.toStringUtf8();
      bitField0_ |= 0x00000400;
    }

    public static final int IGNORE_CACHE_FIELD_NUMBER = 12;
    private boolean ignoreCache_;
    /**
     * <code>optional bool ignore_cache = 12;</code>
     * @return Whether the ignoreCache field is set.
     */
    @java.lang.Override
    public boolean hasIgnoreCache() {
      return ((bitField0_ & 0x00000800) != 0);
    }
    /**
     * <code>optional bool ignore_cache = 12;</code>
     * @return The ignoreCache.
     */
    @java.lang.Override
    public boolean getIgnoreCache() {
      return ignoreCache_;
    }
    /**
     * <code>optional bool ignore_cache = 12;</code>
     * @param value The ignoreCache to set.
     */
    private void setIgnoreCache(boolean value) {
      bitField0_ |= 0x00000800;
      ignoreCache_ = value;
    }
    /**
     * <code>optional bool ignore_cache = 12;</code>
     */
    private void clearIgnoreCache() {
      bitField0_ &= ~0x00000800;
      ignoreCache_ = false;
    }

    public static final int SCAN_SIMILARITY_FIELD_NUMBER = 13;
    private boolean scanSimilarity_;
    /**
     * <code>optional bool scan_similarity = 13;</code>
     * @return Whether the scanSimilarity field is set.
     */
    @java.lang.Override
    public boolean hasScanSimilarity() {
      return ((bitField0_ & 0x00001000) != 0);
    }
    /**
     * <code>optional bool scan_similarity = 13;</code>
     * @return The scanSimilarity.
     */
    @java.lang.Override
    public boolean getScanSimilarity() {
      return scanSimilarity_;
    }
    /**
     * <code>optional bool scan_similarity = 13;</code>
     * @param value The scanSimilarity to set.
     */
    private void setScanSimilarity(boolean value) {
      bitField0_ |= 0x00001000;
      scanSimilarity_ = value;
    }
    /**
     * <code>optional bool scan_similarity = 13;</code>
     */
    private void clearScanSimilarity() {
      bitField0_ &= ~0x00001000;
      scanSimilarity_ = false;
    }

    public static final int SCAN_BRIGHTNESS_FIELD_NUMBER = 14;
    private boolean scanBrightness_;
    /**
     * <code>optional bool scan_brightness = 14;</code>
     * @return Whether the scanBrightness field is set.
     */
    @java.lang.Override
    public boolean hasScanBrightness() {
      return ((bitField0_ & 0x00002000) != 0);
    }
    /**
     * <code>optional bool scan_brightness = 14;</code>
     * @return The scanBrightness.
     */
    @java.lang.Override
    public boolean getScanBrightness() {
      return scanBrightness_;
    }
    /**
     * <code>optional bool scan_brightness = 14;</code>
     * @param value The scanBrightness to set.
     */
    private void setScanBrightness(boolean value) {
      bitField0_ |= 0x00002000;
      scanBrightness_ = value;
    }
    /**
     * <code>optional bool scan_brightness = 14;</code>
     */
    private void clearScanBrightness() {
      bitField0_ &= ~0x00002000;
      scanBrightness_ = false;
    }

    public static final int SCAN_LONGSHOT_FIELD_NUMBER = 15;
    private boolean scanLongshot_;
    /**
     * <code>optional bool scan_longshot = 15;</code>
     * @return Whether the scanLongshot field is set.
     */
    @java.lang.Override
    public boolean hasScanLongshot() {
      return ((bitField0_ & 0x00004000) != 0);
    }
    /**
     * <code>optional bool scan_longshot = 15;</code>
     * @return The scanLongshot.
     */
    @java.lang.Override
    public boolean getScanLongshot() {
      return scanLongshot_;
    }
    /**
     * <code>optional bool scan_longshot = 15;</code>
     * @param value The scanLongshot to set.
     */
    private void setScanLongshot(boolean value) {
      bitField0_ |= 0x00004000;
      scanLongshot_ = value;
    }
    /**
     * <code>optional bool scan_longshot = 15;</code>
     */
    private void clearScanLongshot() {
      bitField0_ &= ~0x00004000;
      scanLongshot_ = false;
    }

    public static final int SCAN_CLASSIFICATION_FIELD_NUMBER = 16;
    private boolean scanClassification_;
    /**
     * <code>optional bool scan_classification = 16;</code>
     * @return Whether the scanClassification field is set.
     */
    @java.lang.Override
    public boolean hasScanClassification() {
      return ((bitField0_ & 0x00008000) != 0);
    }
    /**
     * <code>optional bool scan_classification = 16;</code>
     * @return The scanClassification.
     */
    @java.lang.Override
    public boolean getScanClassification() {
      return scanClassification_;
    }
    /**
     * <code>optional bool scan_classification = 16;</code>
     * @param value The scanClassification to set.
     */
    private void setScanClassification(boolean value) {
      bitField0_ |= 0x00008000;
      scanClassification_ = value;
    }
    /**
     * <code>optional bool scan_classification = 16;</code>
     */
    private void clearScanClassification() {
      bitField0_ &= ~0x00008000;
      scanClassification_ = false;
    }

    public static final int CLASSIFICATION_CONFIG_FIELD_NUMBER = 17;
    private ImageClassificationConfig classificationConfig_;
    /**
     * <code>optional ImageClassificationConfig classification_config = 17;</code>
     * @return Whether the classificationConfig field is set.
     */
    @java.lang.Override
    public boolean hasClassificationConfig() {
      return ((bitField0_ & 0x00010000) != 0);
    }
    /**
     * <code>optional ImageClassificationConfig classification_config = 17;</code>
     * @return The classificationConfig.
     */
    @java.lang.Override
    public ImageClassificationConfig getClassificationConfig() {
      // Never returns null: an unset or cleared field reads as the shared default instance.
      return classificationConfig_ == null ? ImageClassificationConfig.getDefaultInstance() : classificationConfig_;
    }
    /**
     * <code>optional ImageClassificationConfig classification_config = 17;</code>
     */
    private void setClassificationConfig(ImageClassificationConfig value) {
      // Null check; it throws before the field or its has-bit change.
      value.getClass();
    classificationConfig_ = value;
      bitField0_ |= 0x00010000;
    }
    private void setClassificationConfig(
        ImageClassificationConfig.Builder builderForValue) {
      classificationConfig_ = builderForValue.build();
      bitField0_ |= 0x00010000;
    }
    /**
     * <code>optional ImageClassificationConfig classification_config = 17;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeClassificationConfig(ImageClassificationConfig value) {
  // A present, non-default sub-message is merged field by field with value taking precedence.
  // Otherwise value replaces it outright, which skips building a copy of an empty message.
  if (classificationConfig_ != null &&
        classificationConfig_ != ImageClassificationConfig.getDefaultInstance()) {
      classificationConfig_ =
        ImageClassificationConfig.newBuilder(classificationConfig_).mergeFrom(value).buildPartial();
    } else {
      classificationConfig_ = value;
    }
      // The has-bit is set even when value is the default instance, so the field will then be
      // written as an empty sub-message.
      bitField0_ |= 0x00010000;
    }
    /**
     * <code>optional ImageClassificationConfig classification_config = 17;</code>
     */
    private void clearClassificationConfig() {  classificationConfig_ = null;
      bitField0_ &= ~0x00010000;
    }

    public static final int QRCODE_CLASSIFICATION_CONFIG_FIELD_NUMBER = 18;
    private QrcodeClassificationConfig qrcodeClassificationConfig_;
    /**
     * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
     * @return Whether the qrcodeClassificationConfig field is set.
     */
    @java.lang.Override
    public boolean hasQrcodeClassificationConfig() {
      return ((bitField0_ & 0x00020000) != 0);
    }
    /**
     * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
     * @return The qrcodeClassificationConfig.
     */
    @java.lang.Override
    public QrcodeClassificationConfig getQrcodeClassificationConfig() {
      return qrcodeClassificationConfig_ == null ? QrcodeClassificationConfig.getDefaultInstance() : qrcodeClassificationConfig_;
    }
    /**
     * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
     */
    private void setQrcodeClassificationConfig(QrcodeClassificationConfig value) {
      value.getClass();
    qrcodeClassificationConfig_ = value;
      bitField0_ |= 0x00020000;
    }
    private void setQrcodeClassificationConfig(
        QrcodeClassificationConfig.Builder builderForValue) {
      qrcodeClassificationConfig_ = builderForValue.build();
      bitField0_ |= 0x00020000;
    }
    /**
     * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeQrcodeClassificationConfig(QrcodeClassificationConfig value) {
  if (qrcodeClassificationConfig_ != null &&
        qrcodeClassificationConfig_ != QrcodeClassificationConfig.getDefaultInstance()) {
      qrcodeClassificationConfig_ =
        QrcodeClassificationConfig.newBuilder(qrcodeClassificationConfig_).mergeFrom(value).buildPartial();
    } else {
      qrcodeClassificationConfig_ = value;
    }
      bitField0_ |= 0x00020000;
    }
    /**
     * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
     */
    private void clearQrcodeClassificationConfig() {  qrcodeClassificationConfig_ = null;
      bitField0_ &= ~0x00020000;
    }

    /**
     * Writes the set fields in ascending field-number order, then the preserved unknown fields.
     * Unset fields produce no bytes, even when their default is non-zero.
     */
    @java.lang.Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeFloat(1, similarityThreshold_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeInt32(2, similarityResizeSize_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        output.writeInt32(3, similarshotThreshold_);
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        output.writeInt32(4, longshotThreshold_);
      }
      if (((bitField0_ & 0x00000010) != 0)) {
        output.writeInt32(5, bucketSize_);
      }
      if (((bitField0_ & 0x00000020) != 0)) {
        output.writeInt32(6, screenWidth_);
      }
      if (((bitField0_ & 0x00000040) != 0)) {
        output.writeInt32(7, screenHeight_);
      }
      if (((bitField0_ & 0x00000080) != 0)) {
        output.writeInt32(8, albumTotal_);
      }
      if (((bitField0_ & 0x00000100) != 0)) {
        output.writeInt32(9, decodeThreadsNum_);
      }
      if (((bitField0_ & 0x00000200) != 0)) {
        output.writeFloat(10, brightnessThreshold_);
      }
      if (((bitField0_ & 0x00000400) != 0)) {
        output.writeString(11, getCacheDir());
      }
      if (((bitField0_ & 0x00000800) != 0)) {
        output.writeBool(12, ignoreCache_);
      }
      if (((bitField0_ & 0x00001000) != 0)) {
        output.writeBool(13, scanSimilarity_);
      }
      if (((bitField0_ & 0x00002000) != 0)) {
        output.writeBool(14, scanBrightness_);
      }
      if (((bitField0_ & 0x00004000) != 0)) {
        output.writeBool(15, scanLongshot_);
      }
      if (((bitField0_ & 0x00008000) != 0)) {
        output.writeBool(16, scanClassification_);
      }
      if (((bitField0_ & 0x00010000) != 0)) {
        // The has-bit guarantees the field was set, so the getter returns the stored message here,
        // not the default.
        output.writeMessage(17, getClassificationConfig());
      }
      if (((bitField0_ & 0x00020000) != 0)) {
        output.writeMessage(18, getQrcodeClassificationConfig());
      }
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // -1 means the size has not been computed yet. After the first call the size is cached,
      // which is only valid because built messages are not changed afterwards.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        size += CodedOutputStream.computeFloatSize(1, similarityThreshold_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += CodedOutputStream.computeInt32Size(2, similarityResizeSize_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        size += CodedOutputStream.computeInt32Size(3, similarshotThreshold_);
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        size += CodedOutputStream.computeInt32Size(4, longshotThreshold_);
      }
      if (((bitField0_ & 0x00000010) != 0)) {
        size += CodedOutputStream.computeInt32Size(5, bucketSize_);
      }
      if (((bitField0_ & 0x00000020) != 0)) {
        size += CodedOutputStream.computeInt32Size(6, screenWidth_);
      }
      if (((bitField0_ & 0x00000040) != 0)) {
        size += CodedOutputStream.computeInt32Size(7, screenHeight_);
      }
      if (((bitField0_ & 0x00000080) != 0)) {
        size += CodedOutputStream.computeInt32Size(8, albumTotal_);
      }
      if (((bitField0_ & 0x00000100) != 0)) {
        size += CodedOutputStream.computeInt32Size(9, decodeThreadsNum_);
      }
      if (((bitField0_ & 0x00000200) != 0)) {
        size += CodedOutputStream.computeFloatSize(10, brightnessThreshold_);
      }
      if (((bitField0_ & 0x00000400) != 0)) {
        size += CodedOutputStream.computeStringSize(11, getCacheDir());
      }
      if (((bitField0_ & 0x00000800) != 0)) {
        size += CodedOutputStream.computeBoolSize(12, ignoreCache_);
      }
      if (((bitField0_ & 0x00001000) != 0)) {
        size += CodedOutputStream.computeBoolSize(13, scanSimilarity_);
      }
      if (((bitField0_ & 0x00002000) != 0)) {
        size += CodedOutputStream.computeBoolSize(14, scanBrightness_);
      }
      if (((bitField0_ & 0x00004000) != 0)) {
        size += CodedOutputStream.computeBoolSize(15, scanLongshot_);
      }
      if (((bitField0_ & 0x00008000) != 0)) {
        size += CodedOutputStream.computeBoolSize(16, scanClassification_);
      }
      if (((bitField0_ & 0x00010000) != 0)) {
        size += CodedOutputStream.computeMessageSize(17, getClassificationConfig());
      }
      if (((bitField0_ & 0x00020000) != 0)) {
        size += CodedOutputStream.computeMessageSize(18, getQrcodeClassificationConfig());
      }
      // Unknown fields kept from parsing count toward the size, so a parse-then-write round trip
      // keeps them.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static MediaScannerConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static MediaScannerConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MediaScannerConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static MediaScannerConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MediaScannerConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static MediaScannerConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MediaScannerConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MediaScannerConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MediaScannerConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static MediaScannerConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Each builder starts from a copy of the immutable default instance, so the builder's changes
     * never reach DEFAULT_INSTANCE.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MediaScannerConfig prototype) {
      // The prototype's set fields are merged over the defaults; unset fields in the prototype
      // keep the default values.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code MediaScannerConfig}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          MediaScannerConfig, Builder> implements
        MediaScannerConfigOrBuilder {
      // Construct using MediaScannerConfigProto.MediaScannerConfig.newBuilder()
      private Builder() {
        // The builder holds a private instance that copyOnWrite clones before the first change
        // after a build, so messages already built stay unchanged.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>optional float similarity_threshold = 1;</code>
       * @return Whether the similarityThreshold field is set.
       */
      @java.lang.Override
      public boolean hasSimilarityThreshold() {
        return instance.hasSimilarityThreshold();
      }
      /**
       * <code>optional float similarity_threshold = 1;</code>
       * @return The similarityThreshold.
       */
      @java.lang.Override
      public float getSimilarityThreshold() {
        return instance.getSimilarityThreshold();
      }
      /**
       * <code>optional float similarity_threshold = 1;</code>
       * @param value The similarityThreshold to set.
       * @return This builder for chaining.
       */
      public Builder setSimilarityThreshold(float value) {
        // Must come before the change; without it a message returned by an earlier build() would
        // be changed as well.
        copyOnWrite();
        instance.setSimilarityThreshold(value);
        return this;
      }
      /**
       * <code>optional float similarity_threshold = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearSimilarityThreshold() {
        copyOnWrite();
        instance.clearSimilarityThreshold();
        return this;
      }

      /**
       * <code>optional int32 similarity_resize_size = 2;</code>
       * @return Whether the similarityResizeSize field is set.
       */
      @java.lang.Override
      public boolean hasSimilarityResizeSize() {
        return instance.hasSimilarityResizeSize();
      }
      /**
       * <code>optional int32 similarity_resize_size = 2;</code>
       * @return The similarityResizeSize.
       */
      @java.lang.Override
      public int getSimilarityResizeSize() {
        return instance.getSimilarityResizeSize();
      }
      /**
       * <code>optional int32 similarity_resize_size = 2;</code>
       * @param value The similarityResizeSize to set.
       * @return This builder for chaining.
       */
      public Builder setSimilarityResizeSize(int value) {
        copyOnWrite();
        instance.setSimilarityResizeSize(value);
        return this;
      }
      /**
       * <code>optional int32 similarity_resize_size = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearSimilarityResizeSize() {
        copyOnWrite();
        instance.clearSimilarityResizeSize();
        return this;
      }

      /**
       * <code>optional int32 similarshot_threshold = 3;</code>
       * @return Whether the similarshotThreshold field is set.
       */
      @java.lang.Override
      public boolean hasSimilarshotThreshold() {
        return instance.hasSimilarshotThreshold();
      }
      /**
       * <code>optional int32 similarshot_threshold = 3;</code>
       * @return The similarshotThreshold.
       */
      @java.lang.Override
      public int getSimilarshotThreshold() {
        return instance.getSimilarshotThreshold();
      }
      /**
       * <code>optional int32 similarshot_threshold = 3;</code>
       * @param value The similarshotThreshold to set.
       * @return This builder for chaining.
       */
      public Builder setSimilarshotThreshold(int value) {
        copyOnWrite();
        instance.setSimilarshotThreshold(value);
        return this;
      }
      /**
       * <code>optional int32 similarshot_threshold = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearSimilarshotThreshold() {
        copyOnWrite();
        instance.clearSimilarshotThreshold();
        return this;
      }

      /**
       * <code>optional int32 longshot_threshold = 4;</code>
       * @return Whether the longshotThreshold field is set.
       */
      @java.lang.Override
      public boolean hasLongshotThreshold() {
        return instance.hasLongshotThreshold();
      }
      /**
       * <code>optional int32 longshot_threshold = 4;</code>
       * @return The longshotThreshold.
       */
      @java.lang.Override
      public int getLongshotThreshold() {
        return instance.getLongshotThreshold();
      }
      /**
       * <code>optional int32 longshot_threshold = 4;</code>
       * @param value The longshotThreshold to set.
       * @return This builder for chaining.
       */
      public Builder setLongshotThreshold(int value) {
        copyOnWrite();
        instance.setLongshotThreshold(value);
        return this;
      }
      /**
       * <code>optional int32 longshot_threshold = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearLongshotThreshold() {
        copyOnWrite();
        instance.clearLongshotThreshold();
        return this;
      }

      /**
       * <code>optional int32 bucket_size = 5;</code>
       * @return Whether the bucketSize field is set.
       */
      @java.lang.Override
      public boolean hasBucketSize() {
        return instance.hasBucketSize();
      }
      /**
       * <code>optional int32 bucket_size = 5;</code>
       * @return The bucketSize.
       */
      @java.lang.Override
      public int getBucketSize() {
        return instance.getBucketSize();
      }
      /**
       * <code>optional int32 bucket_size = 5;</code>
       * @param value The bucketSize to set.
       * @return This builder for chaining.
       */
      public Builder setBucketSize(int value) {
        copyOnWrite();
        instance.setBucketSize(value);
        return this;
      }
      /**
       * <code>optional int32 bucket_size = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearBucketSize() {
        copyOnWrite();
        instance.clearBucketSize();
        return this;
      }

      /**
       * <code>optional int32 screen_width = 6;</code>
       * @return Whether the screenWidth field is set.
       */
      @java.lang.Override
      public boolean hasScreenWidth() {
        return instance.hasScreenWidth();
      }
      /**
       * <code>optional int32 screen_width = 6;</code>
       * @return The screenWidth.
       */
      @java.lang.Override
      public int getScreenWidth() {
        return instance.getScreenWidth();
      }
      /**
       * <code>optional int32 screen_width = 6;</code>
       * @param value The screenWidth to set.
       * @return This builder for chaining.
       */
      public Builder setScreenWidth(int value) {
        copyOnWrite();
        instance.setScreenWidth(value);
        return this;
      }
      /**
       * <code>optional int32 screen_width = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearScreenWidth() {
        copyOnWrite();
        instance.clearScreenWidth();
        return this;
      }

      /**
       * <code>optional int32 screen_height = 7;</code>
       * @return Whether the screenHeight field is set.
       */
      @java.lang.Override
      public boolean hasScreenHeight() {
        return instance.hasScreenHeight();
      }
      /**
       * <code>optional int32 screen_height = 7;</code>
       * @return The screenHeight.
       */
      @java.lang.Override
      public int getScreenHeight() {
        return instance.getScreenHeight();
      }
      /**
       * <code>optional int32 screen_height = 7;</code>
       * @param value The screenHeight to set.
       * @return This builder for chaining.
       */
      public Builder setScreenHeight(int value) {
        copyOnWrite();
        instance.setScreenHeight(value);
        return this;
      }
      /**
       * <code>optional int32 screen_height = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearScreenHeight() {
        copyOnWrite();
        instance.clearScreenHeight();
        return this;
      }

      /**
       * <code>optional int32 album_total = 8;</code>
       * @return Whether the albumTotal field is set.
       */
      @java.lang.Override
      public boolean hasAlbumTotal() {
        return instance.hasAlbumTotal();
      }
      /**
       * <code>optional int32 album_total = 8;</code>
       * @return The albumTotal.
       */
      @java.lang.Override
      public int getAlbumTotal() {
        return instance.getAlbumTotal();
      }
      /**
       * <code>optional int32 album_total = 8;</code>
       * @param value The albumTotal to set.
       * @return This builder for chaining.
       */
      public Builder setAlbumTotal(int value) {
        copyOnWrite();
        instance.setAlbumTotal(value);
        return this;
      }
      /**
       * <code>optional int32 album_total = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearAlbumTotal() {
        copyOnWrite();
        instance.clearAlbumTotal();
        return this;
      }

      /**
       * <code>optional int32 decode_threads_num = 9;</code>
       * @return Whether the decodeThreadsNum field is set.
       */
      @java.lang.Override
      public boolean hasDecodeThreadsNum() {
        return instance.hasDecodeThreadsNum();
      }
      /**
       * <code>optional int32 decode_threads_num = 9;</code>
       * @return The decodeThreadsNum.
       */
      @java.lang.Override
      public int getDecodeThreadsNum() {
        return instance.getDecodeThreadsNum();
      }
      /**
       * <code>optional int32 decode_threads_num = 9;</code>
       * @param value The decodeThreadsNum to set.
       * @return This builder for chaining.
       */
      public Builder setDecodeThreadsNum(int value) {
        copyOnWrite();
        instance.setDecodeThreadsNum(value);
        return this;
      }
      /**
       * <code>optional int32 decode_threads_num = 9;</code>
       * @return This builder for chaining.
       */
      public Builder clearDecodeThreadsNum() {
        copyOnWrite();
        instance.clearDecodeThreadsNum();
        return this;
      }

      /**
       * <code>optional float brightness_threshold = 10;</code>
       * @return Whether the brightnessThreshold field is set.
       */
      @java.lang.Override
      public boolean hasBrightnessThreshold() {
        return instance.hasBrightnessThreshold();
      }
      /**
       * <code>optional float brightness_threshold = 10;</code>
       * @return The brightnessThreshold.
       */
      @java.lang.Override
      public float getBrightnessThreshold() {
        return instance.getBrightnessThreshold();
      }
      /**
       * <code>optional float brightness_threshold = 10;</code>
       * @param value The brightnessThreshold to set.
       * @return This builder for chaining.
       */
      public Builder setBrightnessThreshold(float value) {
        copyOnWrite();
        instance.setBrightnessThreshold(value);
        return this;
      }
      /**
       * <code>optional float brightness_threshold = 10;</code>
       * @return This builder for chaining.
       */
      public Builder clearBrightnessThreshold() {
        copyOnWrite();
        instance.clearBrightnessThreshold();
        return this;
      }

      /**
       * <code>optional string cache_dir = 11;</code>
       * @return Whether the cacheDir field is set.
       */
      @java.lang.Override
      public boolean hasCacheDir() {
        return instance.hasCacheDir();
      }
      /**
       * <code>optional string cache_dir = 11;</code>
       * @return The cacheDir.
       */
      @java.lang.Override
      public java.lang.String getCacheDir() {
        return instance.getCacheDir();
      }
      /**
       * <code>optional string cache_dir = 11;</code>
       * @return The bytes for cacheDir.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getCacheDirBytes() {
        return instance.getCacheDirBytes();
      }
      /**
       * <code>optional string cache_dir = 11;</code>
       * @param value The cacheDir to set.
       * @return This builder for chaining.
       */
      public Builder setCacheDir(
          java.lang.String value) {
        copyOnWrite();
        instance.setCacheDir(value);
        return this;
      }
      /**
       * <code>optional string cache_dir = 11;</code>
       * @return This builder for chaining.
       */
      public Builder clearCacheDir() {
        copyOnWrite();
        instance.clearCacheDir();
        return this;
      }
      /**
       * <code>optional string cache_dir = 11;</code>
       * @param value The bytes for cacheDir to set.
       * @return This builder for chaining.
       */
      public Builder setCacheDirBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCacheDirBytes(value);
        return this;
      }

      /**
       * <code>optional bool ignore_cache = 12;</code>
       * @return Whether the ignoreCache field is set.
       */
      @java.lang.Override
      public boolean hasIgnoreCache() {
        return instance.hasIgnoreCache();
      }
      /**
       * <code>optional bool ignore_cache = 12;</code>
       * @return The ignoreCache.
       */
      @java.lang.Override
      public boolean getIgnoreCache() {
        return instance.getIgnoreCache();
      }
      /**
       * <code>optional bool ignore_cache = 12;</code>
       * @param value The ignoreCache to set.
       * @return This builder for chaining.
       */
      public Builder setIgnoreCache(boolean value) {
        copyOnWrite();
        instance.setIgnoreCache(value);
        return this;
      }
      /**
       * <code>optional bool ignore_cache = 12;</code>
       * @return This builder for chaining.
       */
      public Builder clearIgnoreCache() {
        copyOnWrite();
        instance.clearIgnoreCache();
        return this;
      }

      /**
       * <code>optional bool scan_similarity = 13;</code>
       * @return Whether the scanSimilarity field is set.
       */
      @java.lang.Override
      public boolean hasScanSimilarity() {
        return instance.hasScanSimilarity();
      }
      /**
       * <code>optional bool scan_similarity = 13;</code>
       * @return The scanSimilarity.
       */
      @java.lang.Override
      public boolean getScanSimilarity() {
        return instance.getScanSimilarity();
      }
      /**
       * <code>optional bool scan_similarity = 13;</code>
       * @param value The scanSimilarity to set.
       * @return This builder for chaining.
       */
      public Builder setScanSimilarity(boolean value) {
        copyOnWrite();
        instance.setScanSimilarity(value);
        return this;
      }
      /**
       * <code>optional bool scan_similarity = 13;</code>
       * @return This builder for chaining.
       */
      public Builder clearScanSimilarity() {
        copyOnWrite();
        instance.clearScanSimilarity();
        return this;
      }

      /**
       * <code>optional bool scan_brightness = 14;</code>
       * @return Whether the scanBrightness field is set.
       */
      @java.lang.Override
      public boolean hasScanBrightness() {
        return instance.hasScanBrightness();
      }
      /**
       * <code>optional bool scan_brightness = 14;</code>
       * @return The scanBrightness.
       */
      @java.lang.Override
      public boolean getScanBrightness() {
        return instance.getScanBrightness();
      }
      /**
       * <code>optional bool scan_brightness = 14;</code>
       * @param value The scanBrightness to set.
       * @return This builder for chaining.
       */
      public Builder setScanBrightness(boolean value) {
        copyOnWrite();
        instance.setScanBrightness(value);
        return this;
      }
      /**
       * <code>optional bool scan_brightness = 14;</code>
       * @return This builder for chaining.
       */
      public Builder clearScanBrightness() {
        copyOnWrite();
        instance.clearScanBrightness();
        return this;
      }

      /**
       * <code>optional bool scan_longshot = 15;</code>
       * @return Whether the scanLongshot field is set.
       */
      @java.lang.Override
      public boolean hasScanLongshot() {
        return instance.hasScanLongshot();
      }
      /**
       * <code>optional bool scan_longshot = 15;</code>
       * @return The scanLongshot.
       */
      @java.lang.Override
      public boolean getScanLongshot() {
        return instance.getScanLongshot();
      }
      /**
       * <code>optional bool scan_longshot = 15;</code>
       * @param value The scanLongshot to set.
       * @return This builder for chaining.
       */
      public Builder setScanLongshot(boolean value) {
        copyOnWrite();
        instance.setScanLongshot(value);
        return this;
      }
      /**
       * <code>optional bool scan_longshot = 15;</code>
       * @return This builder for chaining.
       */
      public Builder clearScanLongshot() {
        copyOnWrite();
        instance.clearScanLongshot();
        return this;
      }

      /**
       * <code>optional bool scan_classification = 16;</code>
       * @return Whether the scanClassification field is set.
       */
      @java.lang.Override
      public boolean hasScanClassification() {
        return instance.hasScanClassification();
      }
      /**
       * <code>optional bool scan_classification = 16;</code>
       * @return The scanClassification.
       */
      @java.lang.Override
      public boolean getScanClassification() {
        return instance.getScanClassification();
      }
      /**
       * <code>optional bool scan_classification = 16;</code>
       * @param value The scanClassification to set.
       * @return This builder for chaining.
       */
      public Builder setScanClassification(boolean value) {
        copyOnWrite();
        instance.setScanClassification(value);
        return this;
      }
      /**
       * <code>optional bool scan_classification = 16;</code>
       * @return This builder for chaining.
       */
      public Builder clearScanClassification() {
        copyOnWrite();
        instance.clearScanClassification();
        return this;
      }

      /**
       * <code>optional ImageClassificationConfig classification_config = 17;</code>
       * @return Whether the classificationConfig field is set.
       */
      @java.lang.Override
      public boolean hasClassificationConfig() {
        return instance.hasClassificationConfig();
      }
      /**
       * <code>optional ImageClassificationConfig classification_config = 17;</code>
       * @return The classificationConfig.
       */
      @java.lang.Override
      public ImageClassificationConfig getClassificationConfig() {
        return instance.getClassificationConfig();
      }
      /**
       * <code>optional ImageClassificationConfig classification_config = 17;</code>
       */
      public Builder setClassificationConfig(ImageClassificationConfig value) {
        copyOnWrite();
        instance.setClassificationConfig(value);
        return this;
        }
      /**
       * <code>optional ImageClassificationConfig classification_config = 17;</code>
       */
        public Builder setClassificationConfig(
            ImageClassificationConfig.Builder builderForValue) {
          copyOnWrite();
          instance.setClassificationConfig(builderForValue);
          return this;
        }
      /**
       * <code>optional ImageClassificationConfig classification_config = 17;</code>
       */
      public Builder mergeClassificationConfig(ImageClassificationConfig value) {
        copyOnWrite();
        instance.mergeClassificationConfig(value);
        return this;
      }
      /**
       * <code>optional ImageClassificationConfig classification_config = 17;</code>
       */
      public Builder clearClassificationConfig() {  copyOnWrite();
        instance.clearClassificationConfig();
        return this;
      }

      /**
       * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
       * @return Whether the qrcodeClassificationConfig field is set.
       */
      @java.lang.Override
      public boolean hasQrcodeClassificationConfig() {
        return instance.hasQrcodeClassificationConfig();
      }
      /**
       * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
       * @return The qrcodeClassificationConfig.
       */
      @java.lang.Override
      public QrcodeClassificationConfig getQrcodeClassificationConfig() {
        return instance.getQrcodeClassificationConfig();
      }
      /**
       * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
       */
      public Builder setQrcodeClassificationConfig(QrcodeClassificationConfig value) {
        copyOnWrite();
        instance.setQrcodeClassificationConfig(value);
        return this;
        }
      /**
       * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
       */
        public Builder setQrcodeClassificationConfig(
            QrcodeClassificationConfig.Builder builderForValue) {
          copyOnWrite();
          instance.setQrcodeClassificationConfig(builderForValue);
          return this;
        }
      /**
       * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
       */
      public Builder mergeQrcodeClassificationConfig(QrcodeClassificationConfig value) {
        copyOnWrite();
        instance.mergeQrcodeClassificationConfig(value);
        return this;
      }
      /**
       * <code>optional QrcodeClassificationConfig qrcode_classification_config = 18;</code>
       */
      public Builder clearQrcodeClassificationConfig() {  copyOnWrite();
        instance.clearQrcodeClassificationConfig();
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked"})
    protected final java.lang.Object dynamicMethod(
        MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        // Creates a fresh mutable instance for parsing and for builders; the constructor defaults
        // apply.
        case NEW_MUTABLE_INSTANCE: {
          return new MediaScannerConfig();
        }
        // A non-null return means initialized and null means not. arg0 says whether the answer may
        // be cached in memoizedIsInitialized.
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // Only the image sub-config can fail this check, because its threshold entries have
          // required fields. The QR sub-config has no required fields, so it is not checked.
          if (hasClassificationConfig() && !getClassificationConfig().isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        // This message has no lists, so there is nothing to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Merges or compares field by field, using the has-bits on both sides to choose between
        // values.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          MediaScannerConfig other = (MediaScannerConfig) arg1;
          similarityThreshold_ = visitor.visitFloat(
              hasSimilarityThreshold(), similarityThreshold_,
              other.hasSimilarityThreshold(), other.similarityThreshold_);
          similarityResizeSize_ = visitor.visitInt(
              hasSimilarityResizeSize(), similarityResizeSize_,
              other.hasSimilarityResizeSize(), other.similarityResizeSize_);
          similarshotThreshold_ = visitor.visitInt(
              hasSimilarshotThreshold(), similarshotThreshold_,
              other.hasSimilarshotThreshold(), other.similarshotThreshold_);
          longshotThreshold_ = visitor.visitInt(
              hasLongshotThreshold(), longshotThreshold_,
              other.hasLongshotThreshold(), other.longshotThreshold_);
          bucketSize_ = visitor.visitInt(
              hasBucketSize(), bucketSize_,
              other.hasBucketSize(), other.bucketSize_);
          screenWidth_ = visitor.visitInt(
              hasScreenWidth(), screenWidth_,
              other.hasScreenWidth(), other.screenWidth_);
          screenHeight_ = visitor.visitInt(
              hasScreenHeight(), screenHeight_,
              other.hasScreenHeight(), other.screenHeight_);
          albumTotal_ = visitor.visitInt(
              hasAlbumTotal(), albumTotal_,
              other.hasAlbumTotal(), other.albumTotal_);
          decodeThreadsNum_ = visitor.visitInt(
              hasDecodeThreadsNum(), decodeThreadsNum_,
              other.hasDecodeThreadsNum(), other.decodeThreadsNum_);
          brightnessThreshold_ = visitor.visitFloat(
              hasBrightnessThreshold(), brightnessThreshold_,
              other.hasBrightnessThreshold(), other.brightnessThreshold_);
          cacheDir_ = visitor.visitString(
              hasCacheDir(), cacheDir_,
              other.hasCacheDir(), other.cacheDir_);
          ignoreCache_ = visitor.visitBoolean(
              hasIgnoreCache(), ignoreCache_,
              other.hasIgnoreCache(), other.ignoreCache_);
          scanSimilarity_ = visitor.visitBoolean(
              hasScanSimilarity(), scanSimilarity_,
              other.hasScanSimilarity(), other.scanSimilarity_);
          scanBrightness_ = visitor.visitBoolean(
              hasScanBrightness(), scanBrightness_,
              other.hasScanBrightness(), other.scanBrightness_);
          scanLongshot_ = visitor.visitBoolean(
              hasScanLongshot(), scanLongshot_,
              other.hasScanLongshot(), other.scanLongshot_);
          scanClassification_ = visitor.visitBoolean(
              hasScanClassification(), scanClassification_,
              other.hasScanClassification(), other.scanClassification_);
          // The sub-messages are passed to the visitor without has-bits; the visitor handles null
          // on either side.
          classificationConfig_ = visitor.visitMessage(classificationConfig_, other.classificationConfig_);
          qrcodeClassificationConfig_ = visitor.visitMessage(qrcodeClassificationConfig_, other.qrcodeClassificationConfig_);
          // Has-bits are combined only for a merge, so after merging a field is set if it was set
          // on either side.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Each tag is (field number << 3) | wire type. A tag of 0 means the end of the
              // input.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // 13 = (1 << 3) | 5: field 1 as a 32-bit fixed float.
                case 13: {
                  bitField0_ |= 0x00000001;
                  similarityThreshold_ = input.readFloat();
                  break;
                }
                // 16 = (2 << 3) | 0: field 2 as a varint. Tags 24 to 72 follow the same pattern
                // for fields 3 to 9.
                case 16: {
                  bitField0_ |= 0x00000002;
                  similarityResizeSize_ = input.readInt32();
                  break;
                }
                case 24: {
                  bitField0_ |= 0x00000004;
                  similarshotThreshold_ = input.readInt32();
                  break;
                }
                case 32: {
                  bitField0_ |= 0x00000008;
                  longshotThreshold_ = input.readInt32();
                  break;
                }
                case 40: {
                  bitField0_ |= 0x00000010;
                  bucketSize_ = input.readInt32();
                  break;
                }
                case 48: {
                  bitField0_ |= 0x00000020;
                  screenWidth_ = input.readInt32();
                  break;
                }
                case 56: {
                  bitField0_ |= 0x00000040;
                  screenHeight_ = input.readInt32();
                  break;
                }
                case 64: {
                  bitField0_ |= 0x00000080;
                  albumTotal_ = input.readInt32();
                  break;
                }
                case 72: {
                  bitField0_ |= 0x00000100;
                  decodeThreadsNum_ = input.readInt32();
                  break;
                }
                // 85 = (10 << 3) | 5: field 10, a fixed 32-bit float.
                case 85: {
                  bitField0_ |= 0x00000200;
                  brightnessThreshold_ = input.readFloat();
                  break;
                }
                // 90 = (11 << 3) | 2: field 11, a length-delimited string.
                case 90: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000400;
                  cacheDir_ = s;
                  break;
                }
                // 96 to 128 are fields 12 to 16 as varint booleans; for example, 128 = (16 << 3) |
                // 0.
                case 96: {
                  bitField0_ |= 0x00000800;
                  ignoreCache_ = input.readBool();
                  break;
                }
                case 104: {
                  bitField0_ |= 0x00001000;
                  scanSimilarity_ = input.readBool();
                  break;
                }
                case 112: {
                  bitField0_ |= 0x00002000;
                  scanBrightness_ = input.readBool();
                  break;
                }
                case 120: {
                  bitField0_ |= 0x00004000;
                  scanLongshot_ = input.readBool();
                  break;
                }
                case 128: {
                  bitField0_ |= 0x00008000;
                  scanClassification_ = input.readBool();
                  break;
                }
                // 138 = (17 << 3) | 2. When the field occurs more than once, the occurrences are
                // merged, not replaced.
                case 138: {
                  // Merge into an already present sub-message instead of replacing it.
                  ImageClassificationConfig.Builder subBuilder = null;
                  if (((bitField0_ & 0x00010000) != 0)) {
                    subBuilder = classificationConfig_.toBuilder();
                  }
                  classificationConfig_ = input.readMessage(ImageClassificationConfig.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(classificationConfig_);
                    // buildPartial skips the required-field check, so an incomplete sub-message
                    // does not stop the parse here.
                    classificationConfig_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00010000;
                  break;
                }
                // 146 = (18 << 3) | 2. Repeated occurrences are merged the same way as field 17.
                case 146: {
                  QrcodeClassificationConfig.Builder subBuilder = null;
                  if (((bitField0_ & 0x00020000) != 0)) {
                    subBuilder = qrcodeClassificationConfig_.toBuilder();
                  }
                  qrcodeClassificationConfig_ = input.readMessage(QrcodeClassificationConfig.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(qrcodeClassificationConfig_);
                    qrcodeClassificationConfig_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00020000;
                  break;
                }
                default: {
                  // False marks an end-group tag, which ends this message. Other unknown tags are
                  // kept for re-serialization.
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Wrapped in an unchecked exception with the partly filled message attached, so the
            // caller can recover what was read before the error.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // Falls through to the final return of DEFAULT_INSTANCE; the parsed data lives in this
          // instance, not in the return value.
          break;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Double-checked lazy creation. The field is volatile, so a parser published by one thread
        // is seen fully built by the others.
        case GET_PARSER: {
          com.google.protobuf.Parser<MediaScannerConfig> parser = PARSER;
          if (parser == null) {
            synchronized (MediaScannerConfig.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MediaScannerConfig>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
      return DEFAULT_INSTANCE;
    }


    private static final MediaScannerConfig DEFAULT_INSTANCE;
    static {
      MediaScannerConfig defaultInstance = new MediaScannerConfig();
      DEFAULT_INSTANCE = defaultInstance;
      // The shared default is frozen at class load, so it is never changed through any builder or
      // merge.
      defaultInstance.makeImmutable();
    }

    public static MediaScannerConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MediaScannerConfig> PARSER;

    public static Parser<MediaScannerConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ImageClassificationConfigOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>optional string graph_path = 1;</code>
     * @return Whether the graphPath field is set.
     */
    boolean hasGraphPath();
    /**
     * <code>optional string graph_path = 1;</code>
     * @return The graphPath.
     */
    java.lang.String getGraphPath();
    /**
     * <code>optional string graph_path = 1;</code>
     * @return The bytes for graphPath.
     */
    com.google.protobuf.ByteString
        getGraphPathBytes();

    /**
     * <code>optional bytes graph_data = 2;</code>
     * @return Whether the graphData field is set.
     */
    boolean hasGraphData();
    /**
     * <code>optional bytes graph_data = 2;</code>
     * @return The graphData.
     */
    com.google.protobuf.ByteString getGraphData();

    /**
     * <code>optional string graph_asset = 3;</code>
     * @return Whether the graphAsset field is set.
     */
    boolean hasGraphAsset();
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return The graphAsset.
     */
    java.lang.String getGraphAsset();
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return The bytes for graphAsset.
     */
    com.google.protobuf.ByteString
        getGraphAssetBytes();

    /**
     * <code>optional string search_path = 4;</code>
     * @return Whether the searchPath field is set.
     */
    boolean hasSearchPath();
    /**
     * <code>optional string search_path = 4;</code>
     * @return The searchPath.
     */
    java.lang.String getSearchPath();
    /**
     * <code>optional string search_path = 4;</code>
     * @return The bytes for searchPath.
     */
    com.google.protobuf.ByteString
        getSearchPathBytes();

    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    java.util.List<ClassificationThreshold> 
        getThresholdsList();
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    ClassificationThreshold getThresholds(int index);
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    int getThresholdsCount();
  }
  /**
   * Protobuf type {@code ImageClassificationConfig}
   */
  public static final class ImageClassificationConfig extends
      GeneratedMessageLite<
          ImageClassificationConfig, ImageClassificationConfig.Builder> implements
      ImageClassificationConfigOrBuilder {
    private ImageClassificationConfig() {
      graphPath_ = "";
      graphData_ = com.google.protobuf.ByteString.EMPTY;
      graphAsset_ = "";
      searchPath_ = "";
      thresholds_ = emptyProtobufList();
    }
    private int bitField0_;
    private byte memoizedIsInitialized = -1;
    public static final int GRAPH_PATH_FIELD_NUMBER = 1;
    private java.lang.String graphPath_;
    /**
     * <code>optional string graph_path = 1;</code>
     * @return Whether the graphPath field is set.
     */
    @java.lang.Override
    public boolean hasGraphPath() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional string graph_path = 1;</code>
     * @return The graphPath.
     */
    @java.lang.Override
    public java.lang.String getGraphPath() {
      return graphPath_;
    }
    /**
     * <code>optional string graph_path = 1;</code>
     * @return The bytes for graphPath.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getGraphPathBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(graphPath_);
    }
    /**
     * <code>optional string graph_path = 1;</code>
     * @param value The graphPath to set.
     */
    private void setGraphPath(
        java.lang.String value) {
      value.getClass();
      bitField0_ |= 0x00000001;
      graphPath_ = value;
    }
    /**
     * <code>optional string graph_path = 1;</code>
     */
    private void clearGraphPath() {
      bitField0_ &= ~0x00000001;
      graphPath_ = getDefaultInstance().getGraphPath();
    }
    /**
     * <code>optional string graph_path = 1;</code>
     * @param value The bytes for graphPath to set.
     */
    private void setGraphPathBytes(
        com.google.protobuf.ByteString value) {
      graphPath_ = value.toStringUtf8();
      bitField0_ |= 0x00000001;
    }

    public static final int GRAPH_DATA_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString graphData_;
    /**
     * <code>optional bytes graph_data = 2;</code>
     * @return Whether the graphData field is set.
     */
    @java.lang.Override
    public boolean hasGraphData() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional bytes graph_data = 2;</code>
     * @return The graphData.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getGraphData() {
      return graphData_;
    }
    /**
     * <code>optional bytes graph_data = 2;</code>
     * @param value The graphData to set.
     */
    private void setGraphData(com.google.protobuf.ByteString value) {
      value.getClass();
      bitField0_ |= 0x00000002;
      graphData_ = value;
    }
    /**
     * <code>optional bytes graph_data = 2;</code>
     */
    private void clearGraphData() {
      bitField0_ &= ~0x00000002;
      graphData_ = getDefaultInstance().getGraphData();
    }

    public static final int GRAPH_ASSET_FIELD_NUMBER = 3;
    private java.lang.String graphAsset_;
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return Whether the graphAsset field is set.
     */
    @java.lang.Override
    public boolean hasGraphAsset() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return The graphAsset.
     */
    @java.lang.Override
    public java.lang.String getGraphAsset() {
      return graphAsset_;
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return The bytes for graphAsset.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getGraphAssetBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(graphAsset_);
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     * @param value The graphAsset to set.
     */
    private void setGraphAsset(
        java.lang.String value) {
      value.getClass();
      bitField0_ |= 0x00000004;
      graphAsset_ = value;
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     */
    private void clearGraphAsset() {
      bitField0_ &= ~0x00000004;
      graphAsset_ = getDefaultInstance().getGraphAsset();
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     * @param value The bytes for graphAsset to set.
     */
    private void setGraphAssetBytes(
        com.google.protobuf.ByteString value) {
      graphAsset_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int SEARCH_PATH_FIELD_NUMBER = 4;
    private java.lang.String searchPath_;
    /**
     * <code>optional string search_path = 4;</code>
     * @return Whether the searchPath field is set.
     */
    @java.lang.Override
    public boolean hasSearchPath() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional string search_path = 4;</code>
     * @return The searchPath.
     */
    @java.lang.Override
    public java.lang.String getSearchPath() {
      return searchPath_;
    }
    /**
     * <code>optional string search_path = 4;</code>
     * @return The bytes for searchPath.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSearchPathBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(searchPath_);
    }
    /**
     * <code>optional string search_path = 4;</code>
     * @param value The searchPath to set.
     */
    private void setSearchPath(
        java.lang.String value) {
      value.getClass();
      bitField0_ |= 0x00000008;
      searchPath_ = value;
    }
    /**
     * <code>optional string search_path = 4;</code>
     */
    private void clearSearchPath() {
      bitField0_ &= ~0x00000008;
      searchPath_ = getDefaultInstance().getSearchPath();
    }
    /**
     * <code>optional string search_path = 4;</code>
     * @param value The bytes for searchPath to set.
     */
    private void setSearchPathBytes(
        com.google.protobuf.ByteString value) {
      searchPath_ = value.toStringUtf8();
      bitField0_ |= 0x00000008;
    }

    public static final int THRESHOLDS_FIELD_NUMBER = 5;
    private com.google.protobuf.Internal.ProtobufList<ClassificationThreshold> thresholds_;
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    @java.lang.Override
    public java.util.List<ClassificationThreshold> getThresholdsList() {
      return thresholds_;
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    public java.util.List<? extends ClassificationThresholdOrBuilder>
        getThresholdsOrBuilderList() {
      return thresholds_;
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    @java.lang.Override
    public int getThresholdsCount() {
      return thresholds_.size();
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    @java.lang.Override
    public ClassificationThreshold getThresholds(int index) {
      return thresholds_.get(index);
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    public ClassificationThresholdOrBuilder getThresholdsOrBuilder(
        int index) {
      return thresholds_.get(index);
    }
    /**
     * Lists coming from parsing or from the default are immutable; a mutable copy is made only on
     * the first change.
     */
    private void ensureThresholdsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<ClassificationThreshold> tmp = thresholds_;
      if (!tmp.isModifiable()) {
        thresholds_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void setThresholds(
        int index, ClassificationThreshold value) {
      // Null elements are rejected before the list is copied or changed.
      value.getClass();
  ensureThresholdsIsMutable();
      // Throws IndexOutOfBoundsException for an index outside 0 to size-1.
      thresholds_.set(index, value);
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void setThresholds(
        int index, ClassificationThreshold.Builder builderForValue) {
      ensureThresholdsIsMutable();
      // build() on the element builder runs its required-field check, so an element without a key
      // or value throws here.
      thresholds_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void addThresholds(ClassificationThreshold value) {
      value.getClass();
  ensureThresholdsIsMutable();
      thresholds_.add(value);
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void addThresholds(
        int index, ClassificationThreshold value) {
      value.getClass();
  ensureThresholdsIsMutable();
      thresholds_.add(index, value);
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void addThresholds(
        ClassificationThreshold.Builder builderForValue) {
      ensureThresholdsIsMutable();
      thresholds_.add(builderForValue.build());
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void addThresholds(
        int index, ClassificationThreshold.Builder builderForValue) {
      ensureThresholdsIsMutable();
      thresholds_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void addAllThresholds(
        java.lang.Iterable<? extends ClassificationThreshold> values) {
      ensureThresholdsIsMutable();
      // The library's addAll rejects null elements. Elements added before a null one stay in the
      // list.
      com.google.protobuf.AbstractMessageLite.addAll(
          values, thresholds_);
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void clearThresholds() {
      // Repeated fields have no has-bit; an empty list means absent, and the shared empty list is
      // reused.
      thresholds_ = emptyProtobufList();
    }
    /**
     * <code>repeated ClassificationThreshold thresholds = 5;</code>
     */
    private void removeThresholds(int index) {
      ensureThresholdsIsMutable();
      thresholds_.remove(index);
    }

    @java.lang.Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeString(1, getGraphPath());
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeBytes(2, graphData_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        output.writeString(3, getGraphAsset());
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        output.writeString(4, getSearchPath());
      }
      // Each element is written as its own field-5 record, in list order. An empty list writes
      // nothing.
      for (int i = 0; i < thresholds_.size(); i++) {
        output.writeMessage(5, thresholds_.get(i));
      }
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        size += CodedOutputStream.computeStringSize(1, getGraphPath());
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += CodedOutputStream.computeBytesSize(2, graphData_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        size += CodedOutputStream.computeStringSize(3, getGraphAsset());
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        size += CodedOutputStream.computeStringSize(4, getSearchPath());
      }
      for (int i = 0; i < thresholds_.size(); i++) {
        size += CodedOutputStream.computeMessageSize(5, thresholds_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static ImageClassificationConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ImageClassificationConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ImageClassificationConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ImageClassificationConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ImageClassificationConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ImageClassificationConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ImageClassificationConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ImageClassificationConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ImageClassificationConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ImageClassificationConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ImageClassificationConfig prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code ImageClassificationConfig}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ImageClassificationConfig, Builder> implements
        ImageClassificationConfigOrBuilder {
      // Construct using MediaScannerConfigProto.ImageClassificationConfig.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>optional string graph_path = 1;</code>
       * @return Whether the graphPath field is set.
       */
      @java.lang.Override
      public boolean hasGraphPath() {
        return instance.hasGraphPath();
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @return The graphPath.
       */
      @java.lang.Override
      public java.lang.String getGraphPath() {
        return instance.getGraphPath();
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @return The bytes for graphPath.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getGraphPathBytes() {
        return instance.getGraphPathBytes();
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @param value The graphPath to set.
       * @return This builder for chaining.
       */
      public Builder setGraphPath(
          java.lang.String value) {
        copyOnWrite();
        instance.setGraphPath(value);
        return this;
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearGraphPath() {
        copyOnWrite();
        instance.clearGraphPath();
        return this;
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @param value The bytes for graphPath to set.
       * @return This builder for chaining.
       */
      public Builder setGraphPathBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGraphPathBytes(value);
        return this;
      }

      /**
       * <code>optional bytes graph_data = 2;</code>
       * @return Whether the graphData field is set.
       */
      @java.lang.Override
      public boolean hasGraphData() {
        return instance.hasGraphData();
      }
      /**
       * <code>optional bytes graph_data = 2;</code>
       * @return The graphData.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getGraphData() {
        return instance.getGraphData();
      }
      /**
       * <code>optional bytes graph_data = 2;</code>
       * @param value The graphData to set.
       * @return This builder for chaining.
       */
      public Builder setGraphData(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGraphData(value);
        return this;
      }
      /**
       * <code>optional bytes graph_data = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearGraphData() {
        copyOnWrite();
        instance.clearGraphData();
        return this;
      }

      /**
       * <code>optional string graph_asset = 3;</code>
       * @return Whether the graphAsset field is set.
       */
      @java.lang.Override
      public boolean hasGraphAsset() {
        return instance.hasGraphAsset();
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @return The graphAsset.
       */
      @java.lang.Override
      public java.lang.String getGraphAsset() {
        return instance.getGraphAsset();
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @return The bytes for graphAsset.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getGraphAssetBytes() {
        return instance.getGraphAssetBytes();
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @param value The graphAsset to set.
       * @return This builder for chaining.
       */
      public Builder setGraphAsset(
          java.lang.String value) {
        copyOnWrite();
        instance.setGraphAsset(value);
        return this;
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearGraphAsset() {
        copyOnWrite();
        instance.clearGraphAsset();
        return this;
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @param value The bytes for graphAsset to set.
       * @return This builder for chaining.
       */
      public Builder setGraphAssetBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGraphAssetBytes(value);
        return this;
      }

      /**
       * <code>optional string search_path = 4;</code>
       * @return Whether the searchPath field is set.
       */
      @java.lang.Override
      public boolean hasSearchPath() {
        return instance.hasSearchPath();
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @return The searchPath.
       */
      @java.lang.Override
      public java.lang.String getSearchPath() {
        return instance.getSearchPath();
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @return The bytes for searchPath.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSearchPathBytes() {
        return instance.getSearchPathBytes();
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @param value The searchPath to set.
       * @return This builder for chaining.
       */
      public Builder setSearchPath(
          java.lang.String value) {
        copyOnWrite();
        instance.setSearchPath(value);
        return this;
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearSearchPath() {
        copyOnWrite();
        instance.clearSearchPath();
        return this;
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @param value The bytes for searchPath to set.
       * @return This builder for chaining.
       */
      public Builder setSearchPathBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSearchPathBytes(value);
        return this;
      }

      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      @java.lang.Override
      public java.util.List<ClassificationThreshold> getThresholdsList() {
        // The read-only view stops callers from changing the list without going through
        // copyOnWrite.
        return java.util.Collections.unmodifiableList(
            instance.getThresholdsList());
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      @java.lang.Override
      public int getThresholdsCount() {
        return instance.getThresholdsCount();
      }/**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      @java.lang.Override
      public ClassificationThreshold getThresholds(int index) {
        return instance.getThresholds(index);
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder setThresholds(
          int index, ClassificationThreshold value) {
        copyOnWrite();
        instance.setThresholds(index, value);
        return this;
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder setThresholds(
          int index, ClassificationThreshold.Builder builderForValue) {
        copyOnWrite();
        instance.setThresholds(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder addThresholds(ClassificationThreshold value) {
        copyOnWrite();
        instance.addThresholds(value);
        return this;
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder addThresholds(
          int index, ClassificationThreshold value) {
        copyOnWrite();
        instance.addThresholds(index, value);
        return this;
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder addThresholds(
          ClassificationThreshold.Builder builderForValue) {
        copyOnWrite();
        instance.addThresholds(builderForValue);
        return this;
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder addThresholds(
          int index, ClassificationThreshold.Builder builderForValue) {
        copyOnWrite();
        instance.addThresholds(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder addAllThresholds(
          java.lang.Iterable<? extends ClassificationThreshold> values) {
        copyOnWrite();
        instance.addAllThresholds(values);
        return this;
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder clearThresholds() {
        copyOnWrite();
        instance.clearThresholds();
        return this;
      }
      /**
       * <code>repeated ClassificationThreshold thresholds = 5;</code>
       */
      public Builder removeThresholds(int index) {
        copyOnWrite();
        instance.removeThresholds(index);
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked"})
    protected final java.lang.Object dynamicMethod(
        MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ImageClassificationConfig();
        }
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // The config is initialized only if every threshold element has both its key and its
          // value. An empty list passes.
          for (int i = 0; i < getThresholdsCount(); i++) {
            if (!getThresholds(i).isInitialized()) {
              if (shouldMemoize) {
                memoizedIsInitialized = 0;
              }
              return null;
            }
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the list, so later changes must go through ensureThresholdsIsMutable.
          thresholds_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          ImageClassificationConfig other = (ImageClassificationConfig) arg1;
          graphPath_ = visitor.visitString(
              hasGraphPath(), graphPath_,
              other.hasGraphPath(), other.graphPath_);
          graphData_ = visitor.visitByteString(
              hasGraphData(), graphData_,
              other.hasGraphData(), other.graphData_);
          graphAsset_ = visitor.visitString(
              hasGraphAsset(), graphAsset_,
              other.hasGraphAsset(), other.graphAsset_);
          searchPath_ = visitor.visitString(
              hasSearchPath(), searchPath_,
              other.hasSearchPath(), other.searchPath_);
          // For a merge, the other list's elements are appended after this one's; repeated fields
          // have no has-bits.
          thresholds_ = visitor.visitList(thresholds_, other.thresholds_);
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2 (length-delimited).
                case 10: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000001;
                  graphPath_ = s;
                  break;
                }
                case 18: {
                  bitField0_ |= 0x00000002;
                  // The bytes are taken as they are, with no UTF-8 check, unlike the string
                  // fields.
                  graphData_ = input.readBytes();
                  break;
                }
                case 26: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000004;
                  graphAsset_ = s;
                  break;
                }
                case 34: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000008;
                  searchPath_ = s;
                  break;
                }
                // 42 = (5 << 3) | 2. Each occurrence appends one element, so the list keeps the
                // order of the input.
                case 42: {
                  if (!thresholds_.isModifiable()) {
                    thresholds_ =
                        GeneratedMessageLite.mutableCopy(thresholds_);
                  }
                  thresholds_.add(
                      input.readMessage(ClassificationThreshold.parser(), extensionRegistry));
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          break;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ImageClassificationConfig> parser = PARSER;
          if (parser == null) {
            synchronized (ImageClassificationConfig.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ImageClassificationConfig>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
      return DEFAULT_INSTANCE;
    }


    private static final ImageClassificationConfig DEFAULT_INSTANCE;
    static {
      ImageClassificationConfig defaultInstance = new ImageClassificationConfig();
      DEFAULT_INSTANCE = defaultInstance;
      defaultInstance.makeImmutable();
    }

    public static ImageClassificationConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ImageClassificationConfig> PARSER;

    public static Parser<ImageClassificationConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ClassificationThresholdOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>required ClassificationType key = 1;</code>
     * @return Whether the key field is set.
     */
    boolean hasKey();
    /**
     * <code>required ClassificationType key = 1;</code>
     * @return The key.
     */
    MediaScannerResultProto.ClassificationType getKey();

    /**
     * <code>required float value = 2;</code>
     * @return Whether the value field is set.
     */
    boolean hasValue();
    /**
     * <code>required float value = 2;</code>
     * @return The value.
     */
    float getValue();
  }
  /**
   * Protobuf type {@code ClassificationThreshold}
   */
  public static final class ClassificationThreshold extends
      GeneratedMessageLite<
          ClassificationThreshold, ClassificationThreshold.Builder> implements
      ClassificationThresholdOrBuilder {
    private ClassificationThreshold() {
    }
    private int bitField0_;
    private byte memoizedIsInitialized = -1;
    public static final int KEY_FIELD_NUMBER = 1;
    /**
     * Stored as the raw enum number so that clearKey can reset it to 0 without needing an enum
     * constant.
     */
    private int key_;
    /**
     * <code>required ClassificationType key = 1;</code>
     * @return Whether the key field is set.
     */
    @java.lang.Override
    public boolean hasKey() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>required ClassificationType key = 1;</code>
     * @return The key.
     */
    @java.lang.Override
    public MediaScannerResultProto.ClassificationType getKey() {
      // A number that is not a known constant reads as AD, so the getter never returns null.
      MediaScannerResultProto.ClassificationType result = MediaScannerResultProto.ClassificationType.forNumber(key_);
      return result == null ? MediaScannerResultProto.ClassificationType.AD : result;
    }
    /**
     * <code>required ClassificationType key = 1;</code>
     * @param value The key to set.
     */
    private void setKey(MediaScannerResultProto.ClassificationType value) {
      // Only values from the enum can be set here, so key_ always holds a known number.
      key_ = value.getNumber();
      bitField0_ |= 0x00000001;
    }
    /**
     * <code>required ClassificationType key = 1;</code>
     */
    private void clearKey() {
      bitField0_ &= ~0x00000001;
      // The has-bit is cleared as well, so isInitialized fails until the key is set again.
      key_ = 0;
    }

    public static final int VALUE_FIELD_NUMBER = 2;
    private float value_;
    /**
     * <code>required float value = 2;</code>
     * @return Whether the value field is set.
     */
    @java.lang.Override
    public boolean hasValue() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>required float value = 2;</code>
     * @return The value.
     */
    @java.lang.Override
    public float getValue() {
      return value_;
    }
    /**
     * <code>required float value = 2;</code>
     * @param value The value to set.
     */
    private void setValue(float value) {
      bitField0_ |= 0x00000002;
      value_ = value;
    }
    /**
     * <code>required float value = 2;</code>
     */
    private void clearValue() {
      bitField0_ &= ~0x00000002;
      value_ = 0F;
    }

    @java.lang.Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeInt32(1, key_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeFloat(2, value_);
      }
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        size += CodedOutputStream.computeEnumSize(1, key_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += CodedOutputStream.computeFloatSize(2, value_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static ClassificationThreshold parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ClassificationThreshold parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClassificationThreshold parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ClassificationThreshold parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClassificationThreshold parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ClassificationThreshold parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ClassificationThreshold parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ClassificationThreshold parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ClassificationThreshold parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ClassificationThreshold parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ClassificationThreshold prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code ClassificationThreshold}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ClassificationThreshold, Builder> implements
        ClassificationThresholdOrBuilder {
      // Construct using MediaScannerConfigProto.ClassificationThreshold.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required ClassificationType key = 1;</code>
       * @return Whether the key field is set.
       */
      @java.lang.Override
      public boolean hasKey() {
        return instance.hasKey();
      }
      /**
       * <code>required ClassificationType key = 1;</code>
       * @return The key.
       */
      @java.lang.Override
      public MediaScannerResultProto.ClassificationType getKey() {
        return instance.getKey();
      }
      /**
       * <code>required ClassificationType key = 1;</code>
       * @param value The key to set.
       * @return This builder for chaining.
       */
      public Builder setKey(MediaScannerResultProto.ClassificationType value) {
        copyOnWrite();
        instance.setKey(value);
        return this;
      }
      /**
       * <code>required ClassificationType key = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearKey() {
        copyOnWrite();
        instance.clearKey();
        return this;
      }

      /**
       * <code>required float value = 2;</code>
       * @return Whether the value field is set.
       */
      @java.lang.Override
      public boolean hasValue() {
        return instance.hasValue();
      }
      /**
       * <code>required float value = 2;</code>
       * @return The value.
       */
      @java.lang.Override
      public float getValue() {
        return instance.getValue();
      }
      /**
       * <code>required float value = 2;</code>
       * @param value The value to set.
       * @return This builder for chaining.
       */
      public Builder setValue(float value) {
        copyOnWrite();
        instance.setValue(value);
        return this;
      }
      /**
       * <code>required float value = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearValue() {
        copyOnWrite();
        instance.clearValue();
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked"})
    protected final java.lang.Object dynamicMethod(
        MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ClassificationThreshold();
        }
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // Both fields are required: a missing key or value makes this element, and any config
          // containing it, uninitialized.
          if (!hasKey()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasValue()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (shouldMemoize) memoizedIsInitialized = 1;
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          ClassificationThreshold other = (ClassificationThreshold) arg1;
          key_ = visitor.visitInt(hasKey(), key_,
              other.hasKey(), other.key_);
          value_ = visitor.visitFloat(
              hasValue(), value_,
              other.hasValue(), other.value_);
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // 8 = (1 << 3) | 0: field 1 as a varint enum.
                case 8: {
                  int rawValue = input.readEnum();
                  // Unknown enum numbers are kept as unknown fields.
                  if (MediaScannerResultProto.ClassificationType.forNumber(rawValue) == null) {
                    // An unrecognized number is kept as an unknown field and the has-bit stays
                    // clear, so the message then fails the required-key check.
                    super.mergeVarintField(1, rawValue);
                  } else {
                    bitField0_ |= 0x00000001;
                    key_ = rawValue;
                  }
                  break;
                }
                // 21 = (2 << 3) | 5: field 2 as a fixed 32-bit float.
                case 21: {
                  bitField0_ |= 0x00000002;
                  value_ = input.readFloat();
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          break;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ClassificationThreshold> parser = PARSER;
          if (parser == null) {
            synchronized (ClassificationThreshold.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ClassificationThreshold>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
      return DEFAULT_INSTANCE;
    }


    private static final ClassificationThreshold DEFAULT_INSTANCE;
    static {
      ClassificationThreshold defaultInstance = new ClassificationThreshold();
      DEFAULT_INSTANCE = defaultInstance;
      defaultInstance.makeImmutable();
    }

    public static ClassificationThreshold getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ClassificationThreshold> PARSER;

    public static Parser<ClassificationThreshold> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface QrcodeClassificationConfigOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>optional string graph_path = 1;</code>
     * @return Whether the graphPath field is set.
     */
    boolean hasGraphPath();
    /**
     * <code>optional string graph_path = 1;</code>
     * @return The graphPath.
     */
    java.lang.String getGraphPath();
    /**
     * <code>optional string graph_path = 1;</code>
     * @return The bytes for graphPath.
     */
    com.google.protobuf.ByteString
        getGraphPathBytes();

    /**
     * <code>optional bytes graph_data = 2;</code>
     * @return Whether the graphData field is set.
     */
    boolean hasGraphData();
    /**
     * <code>optional bytes graph_data = 2;</code>
     * @return The graphData.
     */
    com.google.protobuf.ByteString getGraphData();

    /**
     * <code>optional string graph_asset = 3;</code>
     * @return Whether the graphAsset field is set.
     */
    boolean hasGraphAsset();
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return The graphAsset.
     */
    java.lang.String getGraphAsset();
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return The bytes for graphAsset.
     */
    com.google.protobuf.ByteString
        getGraphAssetBytes();

    /**
     * <code>optional string search_path = 4;</code>
     * @return Whether the searchPath field is set.
     */
    boolean hasSearchPath();
    /**
     * <code>optional string search_path = 4;</code>
     * @return The searchPath.
     */
    java.lang.String getSearchPath();
    /**
     * <code>optional string search_path = 4;</code>
     * @return The bytes for searchPath.
     */
    com.google.protobuf.ByteString
        getSearchPathBytes();
  }
  /**
   * Protobuf type {@code QrcodeClassificationConfig}
   */
  public static final class QrcodeClassificationConfig extends
      GeneratedMessageLite<
          QrcodeClassificationConfig, QrcodeClassificationConfig.Builder> implements
      QrcodeClassificationConfigOrBuilder {
    /**
     * The same fields as ImageClassificationConfig, but without thresholds and without any
     * required fields.
     */
    private QrcodeClassificationConfig() {
      graphPath_ = "";
      graphData_ = com.google.protobuf.ByteString.EMPTY;
      graphAsset_ = "";
      searchPath_ = "";
    }
    private int bitField0_;
    public static final int GRAPH_PATH_FIELD_NUMBER = 1;
    private java.lang.String graphPath_;
    /**
     * <code>optional string graph_path = 1;</code>
     * @return Whether the graphPath field is set.
     */
    @java.lang.Override
    public boolean hasGraphPath() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional string graph_path = 1;</code>
     * @return The graphPath.
     */
    @java.lang.Override
    public java.lang.String getGraphPath() {
      return graphPath_;
    }
    /**
     * <code>optional string graph_path = 1;</code>
     * @return The bytes for graphPath.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getGraphPathBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(graphPath_);
    }
    /**
     * <code>optional string graph_path = 1;</code>
     * @param value The graphPath to set.
     */
    private void setGraphPath(
        java.lang.String value) {
      value.getClass();
      bitField0_ |= 0x00000001;
      graphPath_ = value;
    }
    /**
     * <code>optional string graph_path = 1;</code>
     */
    private void clearGraphPath() {
      bitField0_ &= ~0x00000001;
      graphPath_ = getDefaultInstance().getGraphPath();
    }
    /**
     * <code>optional string graph_path = 1;</code>
     * @param value The bytes for graphPath to set.
     */
    private void setGraphPathBytes(
        com.google.protobuf.ByteString value) {
      graphPath_ = value.toStringUtf8();
      bitField0_ |= 0x00000001;
    }

    public static final int GRAPH_DATA_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString graphData_;
    /**
     * <code>optional bytes graph_data = 2;</code>
     * @return Whether the graphData field is set.
     */
    @java.lang.Override
    public boolean hasGraphData() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional bytes graph_data = 2;</code>
     * @return The graphData.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getGraphData() {
      return graphData_;
    }
    /**
     * <code>optional bytes graph_data = 2;</code>
     * @param value The graphData to set.
     */
    private void setGraphData(com.google.protobuf.ByteString value) {
      value.getClass();
      bitField0_ |= 0x00000002;
      graphData_ = value;
    }
    /**
     * <code>optional bytes graph_data = 2;</code>
     */
    private void clearGraphData() {
      bitField0_ &= ~0x00000002;
      graphData_ = getDefaultInstance().getGraphData();
    }

    public static final int GRAPH_ASSET_FIELD_NUMBER = 3;
    private java.lang.String graphAsset_;
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return Whether the graphAsset field is set.
     */
    @java.lang.Override
    public boolean hasGraphAsset() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return The graphAsset.
     */
    @java.lang.Override
    public java.lang.String getGraphAsset() {
      return graphAsset_;
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     * @return The bytes for graphAsset.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getGraphAssetBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(graphAsset_);
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     * @param value The graphAsset to set.
     */
    private void setGraphAsset(
        java.lang.String value) {
      value.getClass();
      bitField0_ |= 0x00000004;
      graphAsset_ = value;
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     */
    private void clearGraphAsset() {
      bitField0_ &= ~0x00000004;
      graphAsset_ = getDefaultInstance().getGraphAsset();
    }
    /**
     * <code>optional string graph_asset = 3;</code>
     * @param value The bytes for graphAsset to set.
     */
    private void setGraphAssetBytes(
        com.google.protobuf.ByteString value) {
      graphAsset_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int SEARCH_PATH_FIELD_NUMBER = 4;
    private java.lang.String searchPath_;
    /**
     * <code>optional string search_path = 4;</code>
     * @return Whether the searchPath field is set.
     */
    @java.lang.Override
    public boolean hasSearchPath() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional string search_path = 4;</code>
     * @return The searchPath.
     */
    @java.lang.Override
    public java.lang.String getSearchPath() {
      return searchPath_;
    }
    /**
     * <code>optional string search_path = 4;</code>
     * @return The bytes for searchPath.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSearchPathBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(searchPath_);
    }
    /**
     * <code>optional string search_path = 4;</code>
     * @param value The searchPath to set.
     */
    private void setSearchPath(
        java.lang.String value) {
      value.getClass();
      bitField0_ |= 0x00000008;
      searchPath_ = value;
    }
    /**
     * <code>optional string search_path = 4;</code>
     */
    private void clearSearchPath() {
      bitField0_ &= ~0x00000008;
      searchPath_ = getDefaultInstance().getSearchPath();
    }
    /**
     * <code>optional string search_path = 4;</code>
     * @param value The bytes for searchPath to set.
     */
    private void setSearchPathBytes(
        com.google.protobuf.ByteString value) {
      searchPath_ = value.toStringUtf8();
      bitField0_ |= 0x00000008;
    }

    @java.lang.Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeString(1, getGraphPath());
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeBytes(2, graphData_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        output.writeString(3, getGraphAsset());
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        output.writeString(4, getSearchPath());
      }
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        size += CodedOutputStream.computeStringSize(1, getGraphPath());
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += CodedOutputStream.computeBytesSize(2, graphData_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        size += CodedOutputStream.computeStringSize(3, getGraphAsset());
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        size += CodedOutputStream.computeStringSize(4, getSearchPath());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static QrcodeClassificationConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QrcodeClassificationConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QrcodeClassificationConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static QrcodeClassificationConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QrcodeClassificationConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QrcodeClassificationConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QrcodeClassificationConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QrcodeClassificationConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QrcodeClassificationConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static QrcodeClassificationConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(QrcodeClassificationConfig prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code QrcodeClassificationConfig}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          QrcodeClassificationConfig, Builder> implements
        QrcodeClassificationConfigOrBuilder {
      // Construct using MediaScannerConfigProto.QrcodeClassificationConfig.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>optional string graph_path = 1;</code>
       * @return Whether the graphPath field is set.
       */
      @java.lang.Override
      public boolean hasGraphPath() {
        return instance.hasGraphPath();
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @return The graphPath.
       */
      @java.lang.Override
      public java.lang.String getGraphPath() {
        return instance.getGraphPath();
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @return The bytes for graphPath.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getGraphPathBytes() {
        return instance.getGraphPathBytes();
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @param value The graphPath to set.
       * @return This builder for chaining.
       */
      public Builder setGraphPath(
          java.lang.String value) {
        copyOnWrite();
        instance.setGraphPath(value);
        return this;
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearGraphPath() {
        copyOnWrite();
        instance.clearGraphPath();
        return this;
      }
      /**
       * <code>optional string graph_path = 1;</code>
       * @param value The bytes for graphPath to set.
       * @return This builder for chaining.
       */
      public Builder setGraphPathBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGraphPathBytes(value);
        return this;
      }

      /**
       * <code>optional bytes graph_data = 2;</code>
       * @return Whether the graphData field is set.
       */
      @java.lang.Override
      public boolean hasGraphData() {
        return instance.hasGraphData();
      }
      /**
       * <code>optional bytes graph_data = 2;</code>
       * @return The graphData.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getGraphData() {
        return instance.getGraphData();
      }
      /**
       * <code>optional bytes graph_data = 2;</code>
       * @param value The graphData to set.
       * @return This builder for chaining.
       */
      public Builder setGraphData(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGraphData(value);
        return this;
      }
      /**
       * <code>optional bytes graph_data = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearGraphData() {
        copyOnWrite();
        instance.clearGraphData();
        return this;
      }

      /**
       * <code>optional string graph_asset = 3;</code>
       * @return Whether the graphAsset field is set.
       */
      @java.lang.Override
      public boolean hasGraphAsset() {
        return instance.hasGraphAsset();
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @return The graphAsset.
       */
      @java.lang.Override
      public java.lang.String getGraphAsset() {
        return instance.getGraphAsset();
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @return The bytes for graphAsset.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getGraphAssetBytes() {
        return instance.getGraphAssetBytes();
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @param value The graphAsset to set.
       * @return This builder for chaining.
       */
      public Builder setGraphAsset(
          java.lang.String value) {
        copyOnWrite();
        instance.setGraphAsset(value);
        return this;
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearGraphAsset() {
        copyOnWrite();
        instance.clearGraphAsset();
        return this;
      }
      /**
       * <code>optional string graph_asset = 3;</code>
       * @param value The bytes for graphAsset to set.
       * @return This builder for chaining.
       */
      public Builder setGraphAssetBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGraphAssetBytes(value);
        return this;
      }

      /**
       * <code>optional string search_path = 4;</code>
       * @return Whether the searchPath field is set.
       */
      @java.lang.Override
      public boolean hasSearchPath() {
        return instance.hasSearchPath();
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @return The searchPath.
       */
      @java.lang.Override
      public java.lang.String getSearchPath() {
        return instance.getSearchPath();
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @return The bytes for searchPath.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSearchPathBytes() {
        return instance.getSearchPathBytes();
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @param value The searchPath to set.
       * @return This builder for chaining.
       */
      public Builder setSearchPath(
          java.lang.String value) {
        copyOnWrite();
        instance.setSearchPath(value);
        return this;
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearSearchPath() {
        copyOnWrite();
        instance.clearSearchPath();
        return this;
      }
      /**
       * <code>optional string search_path = 4;</code>
       * @param value The bytes for searchPath to set.
       * @return This builder for chaining.
       */
      public Builder setSearchPathBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSearchPathBytes(value);
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked"})
    protected final java.lang.Object dynamicMethod(
        MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new QrcodeClassificationConfig();
        }
        // Nothing here can be missing, so the check always passes and nothing is cached.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          QrcodeClassificationConfig other = (QrcodeClassificationConfig) arg1;
          graphPath_ = visitor.visitString(
              hasGraphPath(), graphPath_,
              other.hasGraphPath(), other.graphPath_);
          graphData_ = visitor.visitByteString(
              hasGraphData(), graphData_,
              other.hasGraphData(), other.graphData_);
          graphAsset_ = visitor.visitString(
              hasGraphAsset(), graphAsset_,
              other.hasGraphAsset(), other.graphAsset_);
          searchPath_ = visitor.visitString(
              hasSearchPath(), searchPath_,
              other.hasSearchPath(), other.searchPath_);
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 10: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000001;
                  graphPath_ = s;
                  break;
                }
                case 18: {
                  bitField0_ |= 0x00000002;
                  graphData_ = input.readBytes();
                  break;
                }
                case 26: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000004;
                  graphAsset_ = s;
                  break;
                }
                case 34: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000008;
                  searchPath_ = s;
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          break;
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<QrcodeClassificationConfig> parser = PARSER;
          if (parser == null) {
            synchronized (QrcodeClassificationConfig.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<QrcodeClassificationConfig>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
      return DEFAULT_INSTANCE;
    }


    private static final QrcodeClassificationConfig DEFAULT_INSTANCE;
    static {
      QrcodeClassificationConfig defaultInstance = new QrcodeClassificationConfig();
      DEFAULT_INSTANCE = defaultInstance;
      defaultInstance.makeImmutable();
    }

    public static QrcodeClassificationConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<QrcodeClassificationConfig> PARSER;

    public static Parser<QrcodeClassificationConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
