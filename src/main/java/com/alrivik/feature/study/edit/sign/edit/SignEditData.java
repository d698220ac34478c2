/*
 * Empty common type for SignPageList, SignPageSelection and SignStrokeData, so loadPages can
 * deliver any of them through one callback type.
 */
package com.alrivik.feature.study.edit.sign.edit;

public class SignEditData {

}
