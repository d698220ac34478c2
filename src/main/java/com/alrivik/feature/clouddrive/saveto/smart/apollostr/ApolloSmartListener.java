package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

public interface ApolloSmartListener {
    /**
     * The algo compute finished: the parsed refine session, or null when the compute did not run
     * or failed before a result.
     */
    void onResult(ApolloSmartRefineSession session);
}
