package com.alrivik.feature.account;

/**
 * The login listener handed to the account SDK at init. The SDK stand-in keeps it without calling
 * it, so login state changes only through AccountManager's own login paths.
 */
class LoginStateListener {
}
