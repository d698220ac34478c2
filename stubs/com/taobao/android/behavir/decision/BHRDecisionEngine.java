// Stand-in for the maker's behaviour decision engine (com.taobao.android.behavir, not served by any registry): keeps
// the last committed snapshot as the current one; no decisions are run.
package com.taobao.android.behavir.decision;

import app.snapshot.BhrSnapshot;

public class BHRDecisionEngine {

    private static final BHRDecisionEngine INSTANCE = new BHRDecisionEngine();

    private volatile BhrSnapshot current;

    public static BHRDecisionEngine getInstance() {
        return INSTANCE;
    }

    public BhrSnapshot getCurrentSnapshot() {
        return current;
    }

    public void commit(BhrSnapshot snapshot) {
        if (snapshot != null) {
            current = snapshot;
        }
    }
}
