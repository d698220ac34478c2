package com.alrivik.feature.account;

/**
 * The ticket listener handed to the account SDK at init, bound to the account manager whose
 * ticket it follows. The SDK stand-in keeps it without calling it.
 */
class ServiceTicketListener {
    final AccountManager manager;

    ServiceTicketListener(AccountManager manager) {
        this.manager = manager;
    }
}
