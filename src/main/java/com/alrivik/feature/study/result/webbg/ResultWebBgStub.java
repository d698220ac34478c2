/*
 * Declares an empty public class with no fields or methods.
 */
package com.alrivik.feature.study.result.webbg;

public class ResultWebBgStub {}
