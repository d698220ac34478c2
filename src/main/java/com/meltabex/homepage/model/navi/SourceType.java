/*
 * Enum with two constants, ASSET and PATH, for telling a source kind apart.
 */
package com.meltabex.homepage.model.navi;

public enum SourceType {
    ASSET,
    PATH
}
