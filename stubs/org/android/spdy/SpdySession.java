// Stand-in for the maker's SPDY session (not taken from any registry): no session is ever opened.
package org.android.spdy;

public class SpdySession {
}
