/*
 * Declares the statistics service contract: one call reports an event with optional extra
 * key-value fields.
 */
package com.uc.platform.base.service.stat;

import androidx.annotation.Nullable;

import com.uc.platform.base.service.IService;

public interface IStatService extends IService {
    void statEvent(String category, String event, String label, String score, boolean nonInteractive, @Nullable StatMapBuilder map);
}
