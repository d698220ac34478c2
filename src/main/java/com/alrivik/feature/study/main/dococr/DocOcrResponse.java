/*
 * Declares an empty type with no fields or methods.
 */
package com.alrivik.feature.study.main.dococr;

public class DocOcrResponse {
}
