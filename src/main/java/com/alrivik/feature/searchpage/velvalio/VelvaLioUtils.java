/*
 * An empty final class that declares no members.
 */
package com.alrivik.feature.searchpage.velvalio;

public final class VelvaLioUtils {
}
