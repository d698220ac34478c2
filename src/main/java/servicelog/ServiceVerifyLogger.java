/*
 * Eagerly created singleton that extends the log adaptor, built with the name "ServiceVerifyKit"
 * and the value 1.
 */
package servicelog;

import com.huawei.appgallery.log.LogAdaptor;

public class ServiceVerifyLogger extends LogAdaptor {

    private ServiceVerifyLogger() {
        super("ServiceVerifyKit", 1);
    }
    public static final ServiceVerifyLogger instance = new ServiceVerifyLogger();
}
