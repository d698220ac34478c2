/*
 * Base class that keeps the ServiceContext given at construction and hands it to subclasses
 * through getTarget.
 */
package app.device;

import service.ServiceContext;

public abstract class TargetHolder {
    private ServiceContext target;

    public TargetHolder(ServiceContext context) {
        this.target = context;
    }

    protected ServiceContext getTarget() {
        return target;
    }

}
