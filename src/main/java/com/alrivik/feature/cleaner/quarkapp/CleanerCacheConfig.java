/*
 * Plain holder for two lists of directory strings, sdcardDirList and dataDirList, with a toString
 * that prints both; @Keep stops shrinking tools from removing it.
 */
package com.alrivik.feature.cleaner.quarkapp;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CleanerCacheConfig {
    public List<String> sdcardDirList;
    public List<String> dataDirList;

    @Override
    public String toString() {
        return "CleanerCacheConfig{" +
                "sdcardDirList=" + sdcardDirList +
                ", dataDirList=" + dataDirList +
                '}';
    }
}
