package com.alrivik.feature.account;

import com.uc.base.account.service.account.AccountStatsHandler;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The account SDK's stats handler: each account event is sent as an important stat on the
 * "account" page with its parameters.
 */
public class AccountStatsCollector implements AccountStatsHandler {

    public void onStat(String eventId, Map<String, String> params) {
        StatAgent.sendImportantStat("account", eventId,
                params == null ? new HashMap<String, String>() : new HashMap<>(params));
    }

    public void recordEvent(String eventId, Map<String, String> params) {
        onStat(eventId, params);
    }
}
