/*
 * Final holder class in the ASR package that currently defines no constants at all.
 */
package app.asr;

public final class AsrConstants {
}
