/*
 * Empty final class used as the parameter type of SearchDomainProvider's constructor.
 */
package app.search.domain;

public final class SearchDomainProviderMarker {
}
