package com.uc.application.pelvedor.webtask.task;

/**
 * Base of the web-service tasks whose objects are injected into a task's page; it adds no members
 * (InjectTask, the only subclass, declares its own script-callable methods).
 */
public abstract class BaseTask {
}
