// Stand-in for the maker's security component kinds (not served by any registry).
package com.uc.encrypt.component;

public enum SecurityComponentType {
    SECURITY_GUARD
}
