package com.uc.compass.export.exception;

import com.uc.compass.export.annotation.Api;

/**
 * Code 103 stands for both 101 and 102 happening together, not for a bit combination.
 */
@Api
public final class ExceptionCode {

    /**
     * Default exception
     * */
    public final static int DEFAULT = 0;

    /**
     * 101, Error happened loading resource
     * */
    public final static int RESOURCE_LOAD_FAILED = 101;
    /**
     * 102, Error happened loading prefetch-resource
     * */
    public final static int RESOURCE_PREFETCH_FAILED = 102;

    /**
     * 103, Both load and prefetch error happened
     * */
    public final static int RESOURCE_LOAD_AND_PREFETCH_FAILED =103;
}
