/*
 * An empty final class whose instance the manager's constructor accepts; the singleton passes
 * null.
 */
package com.alrivik.feature.webwindow.nezha.service.security;

final public class SignatureManagerToken {
}
