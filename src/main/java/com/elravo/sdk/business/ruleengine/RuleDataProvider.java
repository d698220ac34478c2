/*
 * Returns a value, or null, for a row key from JSON data and an optional earlier result.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface RuleDataProvider {

    @Nullable
    Object provide(@NonNull String rowKey, @NonNull JSONObject data, @Nullable Object res);

}
