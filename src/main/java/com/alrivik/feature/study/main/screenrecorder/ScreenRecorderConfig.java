/*
 * Config holder with no members of its own, typed on itself through AbstractConfigHolder's generic
 * parameter.
 */
package com.alrivik.feature.study.main.screenrecorder;

import com.alrivik.feature.study.edit.AbstractConfigHolder;

public class ScreenRecorderConfig extends AbstractConfigHolder<ScreenRecorderConfig> {
}
