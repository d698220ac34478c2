/*
 * RxJava BiFunction pairing an Integer and a String into an AbstractMap.SimpleEntry; other
 * argument types throw ClassCastException.
 */
package com.alrivik.feature.study.edit.export;

import java.util.AbstractMap;

import io.reactivex.functions.BiFunction;

class IntStringToEntry implements BiFunction {
    @Override
    public Object apply(Object obj, Object obj2) throws Exception {
        return new AbstractMap.SimpleEntry((Integer) obj, (String) obj2);
    }
}
