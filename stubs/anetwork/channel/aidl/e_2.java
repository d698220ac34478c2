// Stand-in for the maker's network library (not taken from any registry): the input stream of a
// response body handed across the network service. Only its type is named here.
package anetwork.channel.aidl;

public interface e_2 {
}
