/*
 * Contract for an upload backend: it names its type, encrypts raw payloads and sends requests. It
 * also holds the base URL and app key that RequestManager uses to build request URLs.
 */
package com.uc.dorrerix.upload;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.uc.dorrerix.DorreRixEnv;

public abstract class RequestAdapter {

  public String baseUrl;
  public String appKey;

  public RequestAdapter(String baseUrl, String appKey) {
    this.baseUrl = baseUrl;
    this.appKey = appKey;
  }

  public abstract String getTypeName();

  public abstract EncryptStruct encrypt(byte[] rawData);

  public abstract DorreRixEnv.EnvSettingsBuilder.UploadResult sendRequest(String url, byte[] data);

  /**
   * Result of encrypt: an optional type label plus the encrypted bytes.
   */
  @Keep
  public static class EncryptStruct {

    @Nullable
    public String encryptType;
    public byte[] encryptData;

    public EncryptStruct(@Nullable String encryptType, byte[] encryptData) {
      this.encryptData = encryptData;
      this.encryptType = encryptType;
    }
  }
}
