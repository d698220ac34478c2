/*
 * Base daemon behaviour under its own component, used for render process 0.
 */
package com.alrivik.feature.searchweb.service;

public class SearchSgsRenderDaemonService0 extends SearchSgsDaemonService {

}
