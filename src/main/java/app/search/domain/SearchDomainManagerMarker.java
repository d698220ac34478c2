/*
 * Empty final class used as the parameter type of SearchDomainManager's constructor.
 */
package app.search.domain;

public final class SearchDomainManagerMarker {
}
