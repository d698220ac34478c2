/*
 * Abstracts LocationManager requests: repeated updates limited by a minimum time and distance, one
 * form that also takes a Looper, and single updates. Each call takes the manager as an argument.
 */
package device.probe;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public interface LocationProvider {

    void requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float minDistance, LocationListener listener);

    void requestLocationUpdatesLooper(LocationManager locationManager, String provider, long minTime, float minDistance, LocationListener listener, Looper looper);

    void requestSingleUpdate(LocationManager locationManager, String provider, LocationListener listener, Looper looper);
}
