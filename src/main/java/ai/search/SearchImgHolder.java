/*
 * Pairs a nullable SearchImg with a nullable AiOssResultHolder. Each field is set and read on its
 * own, and neither setter checks or touches the other field.
 */
package ai.search;

import com.alrivik.feature.webwindow.data.SearchImg;

import org.jetbrains.annotations.Nullable;

public final class SearchImgHolder {
    @Nullable
    private AiOssResultHolder result;
    @Nullable
    private SearchImg searchImg;

    @Nullable
    public final AiOssResultHolder getResult() {
        return this.result;
    }

    @Nullable
    public final SearchImg getSearchImg() {
        return this.searchImg;
    }

    public final void setResult(@Nullable AiOssResultHolder aiOssResultHolder) {
        this.result = aiOssResultHolder;
    }

    public final void setSearchImg(@Nullable SearchImg searchImg2) {
        this.searchImg = searchImg2;
    }
}
