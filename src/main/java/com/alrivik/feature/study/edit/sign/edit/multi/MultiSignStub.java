/*
 * Empty class with no members, so its instances carry no state.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

public class MultiSignStub {
}
