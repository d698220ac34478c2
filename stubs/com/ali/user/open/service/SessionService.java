// Stand-in for the maker's member sign-in SDK (not taken from any registry): session lookup.
package com.ali.user.open.service;

import com.ali.user.open.session.Session;

public interface SessionService {
    Session getSession();

    Session getSession(String site);
}
