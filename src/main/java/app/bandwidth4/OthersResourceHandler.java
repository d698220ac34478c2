/*
 * Identifies the OTHERS resource type to the bundle interceptor, giving its value as the biz type
 * and its lowercased value as the name.
 */
package app.bandwidth4;

import com.alrivik.feature.bandwidth.ResourceType;

import s40.BundleInterceptor;

public class OthersResourceHandler extends BundleInterceptor {

    @Override
    public String getName() {
        return ResourceType.OTHERS.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.OTHERS.getValue();
    }
}
