/*
 * Sorts ExportParam objects by image type: "format" first, then "origin", then every other type,
 * including null.
 */
package com.alrivik.feature.study.main.certificate.model;

import java.util.Comparator;

public final class ExportParamComparator implements Comparator {
	@Override
	public final int compare(Object obj1, Object obj2) {

		ExportParam param1 = (ExportParam) obj1;
		ExportParam param2 = (ExportParam) obj2;
		int v1 = "format".equals(param1.imgType) ? 2 : "origin".equals(param1.imgType) ? 1 : 0;
		int v2 = "format".equals(param2.imgType) ? 2 : "origin".equals(param2.imgType) ? 1 : 0;

		// Subtracting v1 from v2 sorts by descending rank, e.g. format (2) against origin (1)
		// gives 1 - 2 = -1, so format comes first; ranks 0 to 2 cannot overflow.
		return (v2 - v1);
	}
}
