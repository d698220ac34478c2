/*
 * Empty final class that declares no constants or methods.
 */
package com.alrivik.feature.account.phone;

public final class PhoneLoginConstants {
}
