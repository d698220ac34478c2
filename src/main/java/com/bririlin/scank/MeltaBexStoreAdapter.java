package com.bririlin.scank;

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect;

/**
 * Declares no members of its own.
 */
public final class MeltaBexStoreAdapter implements MviEffect<Object> {
}
