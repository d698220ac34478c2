package com.alrivik.ui.base.environment;

/**
 * The environment type controllers are created with (BaseController.onCreate); see {@link Environment}.
 */
public abstract class Environment2 extends Environment {
}
