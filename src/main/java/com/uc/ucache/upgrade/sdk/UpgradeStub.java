/*
 * Empty class with no members or behaviour.
 */
package com.uc.ucache.upgrade.sdk;

public class UpgradeStub {
}
