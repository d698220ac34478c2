/*
 * An empty final class with no fields, constructors or methods.
 */
package com.meltabex.homepage.view;

public final class HomePageNone{}
