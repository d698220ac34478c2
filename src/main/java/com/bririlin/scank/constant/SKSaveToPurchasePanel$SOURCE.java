package com.bririlin.scank.constant;

public @interface SKSaveToPurchasePanel$SOURCE {
    String PDF = "best_pdf";
    String TRANSLATE = "translation";
}
