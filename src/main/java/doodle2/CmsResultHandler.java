/*
 * Implements the CMS callback by casting the delivered result object to animated doodle data.
 */
package doodle2;

import com.alrivik.business.promotion.doodle.model.AnimDoodleData;
import com.alrivik.services.cms.CmsUtils;

@SuppressWarnings("UnusedAssignment")
public final class CmsResultHandler implements CmsUtils.CmsCallback {

    @Override
    public final void onResult(int failedType, Object o) {
        // The cast throws ClassCastException for any other result type; a null result casts
        // without error.
        AnimDoodleData data = (AnimDoodleData) o;
    }
}
