/*
 * Declares an IEncryptService implementation that adds no members of its own.
 */
package com.alrivik.feature.miniprogram.impl;

import com.uc.miniprogram.export.service.IEncryptService;

public class EncryptServiceImpl implements IEncryptService {
}
