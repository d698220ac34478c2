/*
 * Declares a DiffAlgorithm over ConfigItem values while adding no members of its own.
 */
package app.syncconfig;

import com.taobao.android.upp.syncconfig.config.ConfigItem;

import patch.diff.DiffAlgorithm;

public class ConfigItemHolder implements DiffAlgorithm<ConfigItem> {
}
