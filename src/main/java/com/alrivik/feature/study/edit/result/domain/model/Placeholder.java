/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.study.edit.result.domain.model;

public final class Placeholder {

}
