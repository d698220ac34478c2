/*
 * Implements PayExtension without adding any members of its own.
 */
package pay.sdk2;

import app.request2.PayExtension;

public class DefaultPayExtension implements PayExtension {}
