package com.uc.webkit.impl;

/**
 * A response handed to a message dispatcher along with the request it answers; dispatchers read it through their
 * own means, so it carries no members of its own here.
 */
public class ResponseData {
}
