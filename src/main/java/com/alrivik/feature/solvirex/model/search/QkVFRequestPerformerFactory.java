/*
 * Maps each request kind to a new performer, with REC giving a RequestRecVideoPerformer and
 * EXCHANGE a RequestExchangeUrlPerformer, so callers can cast the returned TransformListener.
 */
package com.alrivik.feature.solvirex.model.search;

import videorequest.TransformListener;

public class QkVFRequestPerformerFactory {
    public enum QKVFRequestPerformerEnum {
        REC,
        EXCHANGE
    }

    public static TransformListener createPerformer(QKVFRequestPerformerEnum performerEnum) {
        switch (performerEnum) {
            case REC: return new RequestRecVideoPerformer();
            case EXCHANGE: return new RequestExchangeUrlPerformer();
            default: return null;
        }
    }
}
