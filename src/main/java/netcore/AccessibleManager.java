package netcore;

import netclient.RequestTarget;

/**
 * A network request as its client sees it: the target a client is created for and reports the
 * response back to.
 */
public interface AccessibleManager extends RequestTarget {
}
