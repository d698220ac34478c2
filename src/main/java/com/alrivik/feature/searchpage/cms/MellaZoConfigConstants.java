/*
 * Declares a final class whose body is empty, holding no constants.
 */
package com.alrivik.feature.searchpage.cms;

public final class MellaZoConfigConstants {
}
