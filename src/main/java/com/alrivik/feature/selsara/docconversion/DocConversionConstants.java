/*
 * Constants: the task-info request path that DocConversionManager polls, and the page tag the
 * completion bubble opens.
 */
package com.alrivik.feature.selsara.docconversion;

/**
 * description：文档转换常量
 */
public final class DocConversionConstants {

    public static final String TASK_INFO = "/api/K0lNv1MUqGbGLGX/0rLLK51isPUsgp0";
    public static final String HOME_BUBBLE = "home_bubble";
}
