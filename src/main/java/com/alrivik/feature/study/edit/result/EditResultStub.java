/*
 * An empty class declaring no fields, constructors or methods.
 */
package com.alrivik.feature.study.edit.result;

public class EditResultStub {
}
