// Stand-in for the maker's anti-cheat session SDK (not served by any registry): the events every session records;
// code and name are the constant's name in lower case.
package com.uc.anticheat.lorverex.model.event;

import java.util.Locale;

public enum CommonEvent implements app.event4.ChainEventType {
    START_UP, CREATE_SESSION, PAGE_SHOW, ACCOUNT_LOGIN, ACCOUNT_LOGOUT, FOREGROUND_CHANGE, BACKGROUND_CHANGE;

    @Override
    public String getEventCode() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getEventName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
