/*
 * Response types filled from a raw byte buffer, where deserialize reports success.
 */
package com.uc.business;

public interface IBusinessResponse {
    boolean deserialize(byte[] responseBuffer);
}
