/*
 * Holds a list of sign objects as a persistent sign layer. Its content key is built from each
 * sign's hash code.
 */
package com.alrivik.feature.study.paper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.remover.PaperLayer;
import app.remover.SignObject;

public class SignLayer extends PaperLayer {

    private final List<SignObject> signs = new ArrayList<>();

    public SignLayer(@NonNull List<SignObject> signs) {
        super(true, LayerType.SIGN_LAYER);
        // The given signs are copied into this layer's own list, so later changes to the caller's
        // list do not affect it.
        this.signs.addAll(signs);
    }

    @Override
    public boolean isPersistent() { return true; }

    @Override
    public Object getValue() {
        // Returns a new layer over a fresh list copy; the sign objects themselves are shared.
        return new SignLayer(new ArrayList<>(signs));
    }

    @Override
    public String getContentKey() {
        StringBuilder sb = new StringBuilder();
        for (SignObject sign : signs) {
            // Hash codes are joined in list order with no separator; for hashes 12 and 345 the key
            // is "12345", and an empty list gives "".
            sb.append(""+sign.hashCode());
        }
        return sb.toString();
    }

    public List<SignObject> getSigns() {
        // Returns the internal list itself, so edits by callers change this layer's key and
        // equality.
        return signs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SignLayer)) return false;
        SignLayer signLayer = (SignLayer) o;
        // List equality depends on order, so the same signs in a different order are not equal.
        return Objects.equals(signs, signLayer.signs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(signs);
    }
}
