// Stand-in for the maker's network channel library (not taken from any registry): a counter record.
package anet.channel.statist;

public class CountObject {
    public String module;
    public String modulePoint;
    public String arg;
    public double value;
}
