/*
 * Empty abstract Runnable; PostLoginCallback's constructor accepts one as owner.
 */
package com.alrivik.feature.account;

abstract class PostLoginRunnable implements Runnable {
}
