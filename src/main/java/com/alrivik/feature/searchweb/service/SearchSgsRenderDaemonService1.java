/*
 * Base daemon behaviour under its own component, used for render process 1.
 */
package com.alrivik.feature.searchweb.service;

public class SearchSgsRenderDaemonService1 extends SearchSgsDaemonService {

}
