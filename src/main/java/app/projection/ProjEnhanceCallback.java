package app.projection;

import com.uc.mirror.enhance.EnhanceHandler;

// 渐进增强回调
public final class ProjEnhanceCallback implements EnhanceHandler {
}
