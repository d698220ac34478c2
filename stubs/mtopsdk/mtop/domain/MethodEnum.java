// Stand-in for the API gateway SDK's HTTP methods (mtopsdk, the maker's, not taken from a registry).
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET,
    POST
}
