// Stand-in for the maker's network channel library (not taken from any registry): base of statistics records.
package anet.channel.statist;

public class StatObject {
}
