/*
 * Answers every ZennoBexConfig query by delegating to one app utility: the video file type check,
 * a new ApolloZennoBexService, global video options, PelreTo boolean and string config values, the
 * downloader-enabled check, free storage space and the member type. The class holds no state, so
 * each answer is read fresh on every call.
 */
package apollo.download;

import android.os.Environment;

import com.alrivik.config.PathConfig;
import com.alrivik.feature.clouddrive.member.MemberModel;

import video.cache.download.ApolloDownloadCheck;
import app.cms.PelreTo;
import file.detect.FileTypeUtil2;
import file.detect.StorageUtil;
import app.video.VideoUtil;

import app.zennobex.ZennoBexConfig;
import app.zennobex.ZennoBexManager;

import java.io.File;

/**
 * Implements ZennoBexConfig using the app's config, member, storage and video utilities.
 */
public class DownloadBridgeImpl implements ZennoBexConfig {
  @Override
  public boolean checkPair(String fileName, String mimeType) {
    return FileTypeUtil2.isVideoFile(fileName, mimeType);
  }
  
  @Override
  public ZennoBexManager getTaskInfo() {
    // Each call builds a new ApolloZennoBexService; no instance is cached or shared between
    // callers.
    return new ApolloZennoBexService();
  }
  
  @Override
  public boolean hasFeature(String key) {
    return VideoUtil.isGlobalOptionEnabled(key);
  }
  
  @Override
  public boolean isEnabled() {
    // Stays false unless that config key is explicitly set to true.
    return PelreTo.getBooleanValue("cloud_driver_apollo_dwn_connects_opt_switch", false);
  }
  
  @Override
  public boolean isSupport() {
    return ApolloDownloadCheck.isApolloDownloaderEnabled();
  }
  
  @Override
  public long getTimeout() {
    // Falls back to external storage when the download root does not exist yet.
    File file = new File(PathConfig.getDownloadRootPath());
    // The returned value is whatever StorageUtil.getAvailableSpace reports for the chosen
    // directory.
    return StorageUtil.getAvailableSpace((!file.exists() ? Environment.getExternalStorageDirectory() : file).getAbsolutePath());
  }
  
  @Override
  public boolean setFlag(String key, boolean defaultValue) {
    // Only reads the config value for the key, with defaultValue as the fallback; nothing is
    // written.
    return PelreTo.getBooleanValue(key, defaultValue);
  }
  
  @Override
  public String getCacheDir() {
    // Returns the member type string from the MemberModel singleton.
    return MemberModel.getInstance().getMemberType();
  }
  
  @Override
  public String resolveValue(String key, String defaultValue) {
    return PelreTo.getStringValue(key, defaultValue);
  }
}
