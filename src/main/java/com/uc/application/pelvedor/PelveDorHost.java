/*
 * Single-method contract for handing a Runnable to a worker host.
 */
package com.uc.application.pelvedor;

/**
 * Worker 的宿主接口
 */
interface PelveDorHost {
    void dispatch(Runnable call);
}
