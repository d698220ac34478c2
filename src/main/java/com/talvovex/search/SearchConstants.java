/*
 * Declares an empty final class with no constants or members.
 */
package com.talvovex.search;

public final class SearchConstants {}
