// Stand-in for the maker's network library (not taken from any registry): a response's transfer statistics.
package anetwork.channel.statist;

public class StatisticData {
    public long sendSize;
    public long totalSize;
    public long oneWayTime;
}
