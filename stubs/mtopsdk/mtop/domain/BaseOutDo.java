// Stand-in for the API gateway SDK's parsed-output base (mtopsdk, the maker's, not taken from a registry).
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    public abstract Object getData();
}
