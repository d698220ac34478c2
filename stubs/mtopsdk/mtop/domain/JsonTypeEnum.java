// Stand-in for the API gateway SDK's response JSON kinds (mtopsdk, the maker's, not taken from a registry).
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON,
    ORIGINALJSON
}
