/*
 * Contract for any model that exposes a string id; ModelGroup uses it as its element bound.
 */
package com.alrivik.feature.study.main.certificate.model;

public interface IdentifiableModel {
    String getId();
}
