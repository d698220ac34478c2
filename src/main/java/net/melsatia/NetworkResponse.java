/*
 * Read access to a finished response's description, HTTP status and statistics.
 */
package net.melsatia;

import anetwork.channel.statist.StatisticData;

public interface NetworkResponse {
    String getDesc();

    int getHttpCode();

    StatisticData getStatisticData();
}
