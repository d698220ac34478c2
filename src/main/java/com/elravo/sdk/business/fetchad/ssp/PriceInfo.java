/*
 * Price and floor price used to rank ad sources.
 */
package com.elravo.sdk.business.fetchad.ssp;

public interface PriceInfo {
    //ecpm
    double getPrice();

    double getFloorPrice();

}
