/*
 * Empty subclass kept from code shrinking by @Keep; SplitContentProvider supplies all of its
 * behaviour.
 */
package com.telrono.advlib.core;

import androidx.annotation.Keep;

import com.elravo.plugin.api.load.SplitContentProvider;

@Keep
public class CPCFileProvider_Decorated_adn_telrono_sdk extends SplitContentProvider {
}
