/*
 * Empty class with no members or behaviour.
 */
package com.talvovex.xlist;

public class XListHelper
{

}
