/*
 * Adapts the player's subtitle list provider to Apollo: the untyped metadata is cast to
 * ApolloMetaData and handed to SubtitleUtils for extraction.
 */
package com.alrivik.feature.player.subtitle.impl;

import subtitle.SubtitleUtils;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.subtitle2.SubtitleListProvider;

public final class ApolloSubtitleParser implements SubtitleListProvider {
    @Override
    @NotNull
    public List<SubtitleInfo> parseSubtitles(@Nullable Object metadata) {
        // A null passes this cast unchanged, but an object of any other type throws
        // ClassCastException here.
        ApolloMetaData apolloMetaData = (ApolloMetaData) metadata;
        return SubtitleUtils.INSTANCE.extractSubtitles(apolloMetaData);
    }
}
