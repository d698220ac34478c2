/*
 * Final holder class in the dococr package that declares no members.
 */
package com.alrivik.feature.study.main.dococr;

public final class DocOcrConstants {
}
