/*
 * Empty implementation of AIGen2LayoutObserver that adds no members.
 */
package common.impl;

import common.layout.AIGen2LayoutObserver;

public class DefaultImpl2 implements AIGen2LayoutObserver {
}
