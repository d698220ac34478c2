// Stand-in for the API gateway SDK's listener marker (mtopsdk, the maker's, not taken from a registry).
package mtopsdk.mtop.common;

public interface MtopListener {
}
