/*
 * Accepts only names ending in ".ad", which selects data files in cache folders.
 */
package com.belnotec.adversdk.strategy.impl.core;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".ad");
    }
}
