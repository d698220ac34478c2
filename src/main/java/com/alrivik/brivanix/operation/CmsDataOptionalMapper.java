/*
 * RxJava mapping step that turns an Optional list of CMS data into an Optional of the first item
 * BubbleValidityFilter accepts, or an empty Optional.
 */
package com.alrivik.brivanix.operation;

import com.alrivik.services.cms.CmsUtils;

import util.optional.Optional;

import java.util.List;

public final class CmsDataOptionalMapper implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        Optional result = (Optional) obj;
        return result.isPresent() ? Optional.ofNullable((CmsCameraEntranceData) CmsUtils.findFirst((List) result.get(), new BubbleValidityFilter())) : Optional.empty();
    }
}
