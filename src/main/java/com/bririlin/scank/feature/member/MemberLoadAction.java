package com.bririlin.scank.feature.member;

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect;

public final class MemberLoadAction implements MviEffect<MemberState> {
}
