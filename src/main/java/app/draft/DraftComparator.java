/*
 * Abstract comparator over Draft objects; DraftStore gives its ordering as an anonymous subclass
 * in listDrafts.
 */
package app.draft;

import com.veltatix.engine.draft.bean.Draft;

import java.util.Comparator;

abstract class DraftComparator implements Comparator<Draft>{

}
