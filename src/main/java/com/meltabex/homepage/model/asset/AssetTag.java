/*
 * Empty interface with no members; implementing it adds only this type.
 */
package com.meltabex.homepage.model.asset;

public interface AssetTag {
}
