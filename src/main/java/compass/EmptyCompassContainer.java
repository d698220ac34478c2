/*
 * Placeholder Compass container used when no host container has been set. Every method returns
 * null except getUrl, which returns a fixed URL, so callers that ask for a page, manifest,
 * lifecycle or app worker get nothing.
 */
package compass;

import androidx.annotation.NonNull;

import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.ICompassPage;

class EmptyCompassContainer implements WebCompass.IContainer {
    @Override
    public ICompassPage currentPage() {
        return null;
    }

    @Override
    public Manifest getManifest() {
        return null;
    }

    @Override
    public String getUrl() {
        return "http://www.browser-home.example";
    }

    @NonNull
    @Override
    public WebCompass.ILifecycle getLifecycle() {
        return null;
    }

    @Override
    public IAppWorkerService.IAppWorker appWorker() {
        return null;
    }
}
