/*
 * Marker subclass; the plugin sends these under the custom event name.
 */
package com.uc.application.pelvedor.framework.event;

public class CustomAppWorkerEvent extends AppWorkerEvent {
}
