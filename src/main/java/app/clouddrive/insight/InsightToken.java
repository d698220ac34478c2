/*
 * Empty class typing CloudUserInsight's constructor parameter; the holder passes null.
 */
package app.clouddrive.insight;

final class InsightToken {}
