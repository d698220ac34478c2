/*
 * Empty final marker type taken by the package-private PDFViewerLoader constructor.
 */
package com.alrivik.office.pdf;

public final class ConstructorToken {
}
