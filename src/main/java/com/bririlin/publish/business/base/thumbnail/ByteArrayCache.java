/*
 * Holds raw encoded thumbnail bytes by key, with one chain node per entry; ThumbnailCache reads
 * and fills the map, the chain and the size limit directly.
 */
package com.bririlin.publish.business.base.thumbnail;

import zf.LinkedNode;

import java.util.HashMap;

public class ByteArrayCache {
    protected HashMap<String, ByteEntry> entries = null;
    protected ChainList lruChain = null;
    protected long maxSize = 0;

    protected static class ByteEntry {
        public byte[] bytes;
        public LinkedNode node;
    }

    public ByteArrayCache(String cachename, long byteSize) {
        maxSize = byteSize;
        entries = new HashMap<String, ByteEntry>();
        lruChain = new ChainList();
    }
}
