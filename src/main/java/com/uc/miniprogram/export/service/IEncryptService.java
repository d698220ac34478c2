/*
 * Declares the encryption method choices; the only one is SECURE_AES128.
 */
package com.uc.miniprogram.export.service;

public interface IEncryptService {
  enum EncryptMethod {
    SECURE_AES128
  }
}
