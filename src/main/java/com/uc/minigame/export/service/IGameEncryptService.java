package com.uc.minigame.export.service;

public interface IGameEncryptService {

  /** Encryption methods supported by the service. */
  enum GameEncryptMethod {
    SECURE_AES128,
  }
}
