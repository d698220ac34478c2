/*
 * Reports interception as always off, and setInterceptOpen ignores its argument.
 */
package com.uc.utest.pikachukit.config;

public class NetworkInterceptConfig {

    public static Boolean isInterceptOpen(){
        return false;
    }

    public static void setInterceptOpen(boolean isOpen){

    }
}
