/*
 * Declares a class with only a public no-argument constructor and no fields.
 */
package com.uc.channelsdk.base.business.stat;

import java.util.HashMap;

public class StatInfo {
    public StatInfo() {
        new HashMap<>();
    }
}
