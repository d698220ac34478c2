/*
 * Adds no fields to MellaZoFeatureData, giving video options their own type.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

@Keep
public class AiVideoFeatureData extends MellaZoFeatureData{
}
