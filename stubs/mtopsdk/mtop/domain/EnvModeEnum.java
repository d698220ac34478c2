// Stand-in for the API gateway SDK's environments (mtopsdk, the maker's, not taken from a registry).
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE,
    PREPARE,
    TEST,
    TEST_SANDBOX
}
