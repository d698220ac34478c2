/*
 * Empty interface with no methods; it serves only as a type.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetStatContext {
}
