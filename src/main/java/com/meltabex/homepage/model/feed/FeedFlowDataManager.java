/*
 * A public class with no fields or methods; the feed callbacks take it as a constructor argument.
 */
package com.meltabex.homepage.model.feed;

public class FeedFlowDataManager {
}
