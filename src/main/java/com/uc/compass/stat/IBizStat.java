/*
 * Contract for a business statistic: category, sampling check, key, assembled values, and clear
 * and commit steps.
 */
package com.uc.compass.stat;

import java.util.Map;

public interface IBizStat {
    @interface Result {
        int UNKNOWN = 0;
        int SUCCESS = 1;
        int ERROR = -1;
    }

    String category();
    boolean shouldSample(String category);


    String getKey();

    Map<String, String> assemble();

    void beforeCommit();

    void clear();

    void commit();
}
