/*
 * Abstract base that declares BundleLoader but implements none of its methods.
 */
package app.base2;

import app.bundle.BundleLoader;

public abstract class BundleLoaderImpl implements BundleLoader {


}
