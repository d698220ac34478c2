package skimpl;

import skapi.P3DApi;

/**
 * The host's 3D preview module.
 */
public class P3DImpl implements P3DApi {
}
