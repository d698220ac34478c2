/*
 * Keeps one instance, with a private constructor, inside a nested holder class.
 */
package com.alrivik.feature.webwindow;

public class WebWindowSingleton {
    private WebWindowSingleton(){}

    static class InstanceHolder{
        static WebWindowSingleton instance = new WebWindowSingleton();
    }
}
