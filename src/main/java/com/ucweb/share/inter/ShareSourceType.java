/*
 * Declares share source types as plain constants, with no fields or methods.
 */
package com.ucweb.share.inter;

public enum ShareSourceType {
    UNKNOW, WEBPAGE, LINK, IMAGE, TEXT, VIDEO, FAVORITE, MULTI_IMAGE, LONG_TEXT, MINI_PROGRAM;
}
