/*
 * Gives an upgrade-request lite message or its builder one shared type, adding no field accessors.
 */
package com.uc.upgrade.pb;

import com.google.protobuf.MessageLiteOrBuilder;

public interface UpgradeRequestOrBuilder extends
    MessageLiteOrBuilder {
}
