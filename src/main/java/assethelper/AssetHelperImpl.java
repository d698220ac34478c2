package assethelper;

import app.hostapi.AssetHelper;

/**
 * The host's asset module; callers only check that it is set.
 */
public class AssetHelperImpl implements AssetHelper {
}
