package com.MelvaLor.Apollo;

import java.util.HashMap;

/**
 * Receives the statistics a player or downloader gathered for one source, as key/value pairs.
 * Returns whether the data was taken.
 */
public interface IVideoStatistic {
    boolean upload(HashMap<String, String> data);
}
