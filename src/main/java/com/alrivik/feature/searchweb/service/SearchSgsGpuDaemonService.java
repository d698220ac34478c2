/*
 * Base daemon behaviour under its own component, used for the gpu process.
 */
package com.alrivik.feature.searchweb.service;

public class SearchSgsGpuDaemonService extends SearchSgsDaemonService {

}
