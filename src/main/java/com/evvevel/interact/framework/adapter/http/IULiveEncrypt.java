/*
 * Pluggable pair that turns a string into its encrypted form and back.
 */
package com.evvevel.interact.framework.adapter.http;

public interface IULiveEncrypt {

    String encrypt(String source);

    String decrypt(String content);
}
