package com.uc.platform.base.service;

/**
 * Marker for the services the platform keeps in its registry (PlatformInnerAPI.get/register).
 */
public interface IService {
}
