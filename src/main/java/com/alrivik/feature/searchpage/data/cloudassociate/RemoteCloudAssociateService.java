package com.alrivik.feature.searchpage.data.cloudassociate;

/**
 * The cloud source of the remote build flavour: fetches from the associate server the same way
 * CloudAssociateFetcher does.
 */
public class RemoteCloudAssociateService extends CloudAssociateFetcher {
}
