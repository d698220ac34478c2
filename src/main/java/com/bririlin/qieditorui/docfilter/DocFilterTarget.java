/*
 * Carries a recycler view and two indices that showFilterResult casts a filter request back to and
 * passes to dispatchFilterChange.
 */
package com.bririlin.qieditorui.docfilter;

public final class DocFilterTarget implements QIDocFilterRecyclerView.FilterRequestHandler {
        public final QIDocFilterRecyclerView recyclerView;
        public final int firstIndex;
        public final int secondIndex;
        public DocFilterTarget(QIDocFilterRecyclerView recyclerView, int firstIndex, int secondIndex) {
            this.recyclerView = recyclerView;
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
        }
    }
