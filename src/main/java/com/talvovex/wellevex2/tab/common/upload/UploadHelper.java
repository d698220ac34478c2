/*
 * Declares no members, so it holds no state and no behavior.
 */
package com.talvovex.wellevex2.tab.common.upload;

public final class UploadHelper {
}
