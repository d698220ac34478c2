/*
 * Declares an empty final class with no constants or members.
 */
package com.alrivik.office.pdf;

public final class PDFViewerConstants {
}
