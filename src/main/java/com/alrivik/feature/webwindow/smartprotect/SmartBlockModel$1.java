/*
 * Persists one BlockInfo as JSON under the given settings key when run; holding a reference, it
 * saves the counts as they stand at run time.
 */
package com.alrivik.feature.webwindow.smartprotect;

import com.alibaba.fastjson.JSON;

import settings.SettingsManager;

class SmartBlockModel$1 implements Runnable {
    final String key;
    final BlockInfo blockInfo;

    SmartBlockModel$1(SmartBlockStore store, String key, BlockInfo blockInfo) {
        this.key = key;
        this.blockInfo = blockInfo;
    }

    @Override
    public void run() {
        SettingsManager.getInstance().setString(key, JSON.toJSONString(blockInfo));
    }
}
