/*
 * Host-side supplier of device information as a Bundle, plus a service ticket string.
 */
package com.alrivik.common.velreria.adapter;

import android.os.Bundle;

public interface IAlipayTransferAdapter {

    Bundle getDeviceInfo();

    String getServiceTicket();

}
