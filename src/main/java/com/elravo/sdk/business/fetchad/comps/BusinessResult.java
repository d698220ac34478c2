/*
 * Outcome of a business step: success flag, status code, message and adapters, settable only
 * within this package.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.List;

public class BusinessResult {
    public final static int CODE_NOT_FOUND = 404;
    public final static int CODE_NOT_ALLOWED = 405;
    public final static int CODE_NOT_IMPLEMENTED = 501;
    boolean success;
    int code;
    String message;
    List<AdnAdapter> adapters;
}
