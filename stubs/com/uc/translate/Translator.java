// Stand-in for the maker's translation SDK (not taken from any registry): the translator the app plugs in.
package com.uc.translate;

public interface Translator {
}
