/*
 * Declares no methods; the adapter passes an instance of it to every row it creates.
 */
package com.alrivik.feature.selsara.document.mainpage;

public interface DocItemActionListener {
}
