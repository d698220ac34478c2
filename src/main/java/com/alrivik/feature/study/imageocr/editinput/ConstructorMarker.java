package com.alrivik.feature.study.imageocr.editinput;

/**
 * Parameter type for the singleton constructor of {@link OCREditInputManager}.
 **/
public final class ConstructorMarker {
}
