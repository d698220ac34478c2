// Stand-in for the listener interfaces of the maker's CMS SDK (not served by any registry; the SDK core in
// com.uc.sdk.cms calls them): the common type of the config listeners.
package com.uc.sdk.cms.listener;

public interface BaseConfigListener {
}
