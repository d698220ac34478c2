/*
 * Final class with no members, so it adds no behaviour.
 */
package com.meltabex.homepage.view.main;

public final class MainPageHelper {
}
