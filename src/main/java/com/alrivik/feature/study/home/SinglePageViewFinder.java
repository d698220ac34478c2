/*
 * Final class with no members, so it holds no state or behaviour.
 */
package com.alrivik.feature.study.home;

public final class SinglePageViewFinder
{
}
