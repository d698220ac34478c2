/*
 * Third-party account states that LoginHelper.clearSession passes to a handler's updateThirdState;
 * each name is empty.
 */
package com.ucweb.login;

public enum ThirdAccountState {

    BIND(""),
    UN_BIND(""),
    ACCOUNT_CHANGE("");

    String name;

    ThirdAccountState(String name) {
        this.name = name;
    }

}
