/*
 * Declares an interface with no members, which BandwidthManager implements.
 */
package com.uc.sanixa.bandwidth;

public interface BandwidthListener {
}
