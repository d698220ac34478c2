/*
 * Final class with no members, constants or behavior.
 */
package com.alrivik.ui.imageview.region;

public final class RegionConstants {}
