/*
 * A share target: share takes ShareParams, and false means sharing was not started.
 */
package com.ucweb.share.inter;

import app.share5.ShareParams;

public interface Sharer {

    boolean share(ShareParams shareParams);
}
