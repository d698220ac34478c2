package skimpl;

import app.hostapi.OfficeApi;

/**
 * The host's office document module.
 */
public class OfficeImpl implements OfficeApi {
}
