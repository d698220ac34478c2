/*
 * Marker interface with no members, implemented by ExpectPageStateReader.
 */
package com.alrivik.feature.study.edit.result.domain.model;

public interface PageStateSource {
}
