/*
 * Holds the stat events for the identity-verification page: binding and verification results, and
 * the click and display events for the binding and verification pop-ups. Each is built once, at
 * class load, with StatEvent.create from the same page name, an SPM built by SpmUtils.buildSpm
 * from a shared first segment plus two event-specific parts, and the same final category argument.
 * The presenters pass these instances to StatAgent.trackEvent.
 */
package com.alrivik.feature.personal.auth;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class IdentityVerificationStats {

    /**
     * Both auth presenters track this event with a result_type of succeed or fail, built by their
     * buildStatParams.
     */
    public static final StatEvent bindingResult = StatEvent.create("Page_identity_verification",
            "binding_result",
            SpmUtils.buildSpm("29366712", "binding", "result"),
            "identity_verification");
    public static final StatEvent verificationResult = StatEvent.create("Page_identity_verification",
            "verification_result",
            SpmUtils.buildSpm("29366712", "verification", "result"),
            "identity_verification");
    public static final StatEvent popupBindingClick = StatEvent.create("Page_identity_verification",
            "popup_binding_button_click",
            SpmUtils.buildSpm("29366712", "popup_binding", "button"),
            "identity_verification");
    public static final StatEvent popupVerificationClick = StatEvent.create("Page_identity_verification",
            "popup_verification_button_click",
            SpmUtils.buildSpm("29366712", "popup_verification", "button"),
            "identity_verification");


    public static final StatEvent popupVerificationDisplay = StatEvent.create("Page_identity_verification",
            "popup_verification_display",
            SpmUtils.buildSpm("29366712", "popup_verification", "display"),
            "identity_verification");
    public static final StatEvent popupBindingDisplay = StatEvent.create("Page_identity_verification",
            "popup_binding_display",
            SpmUtils.buildSpm("29366712", "popup_binding", "display"),
            "identity_verification");

    // Names the binding dialog (VerifyCodeAuthDialog) uses for the binding pop-up's events above (same instances).
    public static final StatEvent bindDialogDisplay = popupBindingDisplay;
    public static final StatEvent authBindDialogClick = popupBindingClick;
}
