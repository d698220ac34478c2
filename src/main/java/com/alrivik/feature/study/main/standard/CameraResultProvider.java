/*
 * Lets a result sender supply its own task manager and params subclass, which CameraResultSender
 * calls when it is constructed and on each send.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;

public interface CameraResultProvider<I extends ImageItem2,C extends CameraResultParams<I>>{
    BaseImageTaskManager<I> createTaskFactory();

    C createParams();

}
