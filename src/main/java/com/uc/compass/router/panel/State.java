/*
 * Holds a package-visible float scale and int count.
 */
package com.uc.compass.router.panel;

public class State {
    float scale;
    int count;

	State(String name) {
    }
}
