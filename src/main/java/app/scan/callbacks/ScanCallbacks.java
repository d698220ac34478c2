package app.scan.callbacks;

import com.alrivik.feature.study.main.ArStudyCallbacks;

/**
 * The scan view model of the camera screen, kept by ViewModelHub under its class key. It holds no state yet, so
 * the lifecycle calls the hub passes on keep their default (empty) behaviour.
 */
public class ScanCallbacks implements ArStudyCallbacks {
}
