/*
 * Plain public fields of the result given to DisagreeHandler.onDisagreeResult, with no logic.
 */
package com.uc.channelsdk.activation.export;

public class DisagreeResult {

    public String matchType;

    public String ch;

    public String spdTs;

    public String deeplink;

    public String initConfig;

    public String sessionToken;

    public long costTime;
}
