/*
 * Supplies the handler policies that PushHandlerManager registers; a null list is ignored.
 */
package com.uc.push.dispatcher;

import java.util.ArrayList;

/**
 * 策略创建工厂
 */
interface PushHandlerPolicyFactory {

    ArrayList<PushPolicy> createPolicies();

}
