// Stand-in for Tinker's patch result record (com.tencent.tinker.lib.service, not served by any registry); no patch
// is ever applied here, so callers only pass it along.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {
}
