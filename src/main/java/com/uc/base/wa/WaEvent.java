/*
 * Defines the event contract used by the logging entry: tag lookup, count and time recording, and
 * filling a log body. NullEvent and TypedEvent have no per-event data and are used as shared
 * instances. Their fillBody sets "lt" to the configured log type when one is given, else to a
 * default.
 */
package com.uc.base.wa;

import android.util.Log;

import java.util.HashMap;

import wacore.AccessibleManager;
import app.stats6.WaStatsDelegate;

public interface WaEvent extends AccessibleManager
{
	public String getTag(String key);

	@Override
	public void recordCounts(HashMap<String, Integer> counts);

	@Override
	public void recordTimes(HashMap<String, Integer> times);

	public void fillBody(EventContext context, HashMap<String, String> targetMap, String rawEventType);

	/**
	 * Shared stateless event; tags are always null and recording does nothing.
	 */
	public static class NullEvent implements WaEvent
	{
		private static WaEvent instance = new NullEvent();

		static WaEvent instance()
		{
			return instance;
		}

		@Override
		public String getTag(String p1)
		{
			return null;
		}

		@Override
		public void recordCounts(HashMap<String, Integer> p1)
		{
		}

		@Override
		public void recordTimes(HashMap<String, Integer> p1)
		{
		}

		@Override
		public void fillBody(EventContext context, HashMap<String, String> targetMap, String rawEventType)
		{
			// With no configured type, "lt" becomes "pv".
			if (rawEventType != null)
				targetMap.put("lt", rawEventType);
			else
				targetMap.put("lt", "pv");
		}
	}

	public static class TypedEvent implements WaEvent
	{
		private static TypedEvent event = new TypedEvent(1);
		private static TypedEvent stat = new TypedEvent(2);

		private int kind;

		public TypedEvent(int type)
		{
			this.kind = type;
		}

		/**
		 * Returns the shared instance for kinds 1 and 2; any other kind logs a stack trace and
		 * returns null, which logInternal treats as no event.
		 */
		static WaEvent of(int type)
		{
			if (type == 1)
				return event;
			else if (type == 2)
				return stat;
			Log.e("gzm_wa_WaEvent", "", new Throwable());
			WaStatsDelegate.getInstance().log("");
			return null;
		}

		@Override
		public String getTag(String key)
		{
			return null;
		}

		@Override
		public void recordCounts(HashMap<String,Integer> group)
		{
		}

		@Override
		public void recordTimes(HashMap<String, Integer> marker)
		{
		}

		@Override
		public void fillBody(EventContext context, HashMap<String, String> targetMap, String rawEventType)
		{
			// A configured type wins; otherwise kind 1 gives "ev", kind 2 gives "st", and any
			// other kind leaves "lt" unset and logs an error.
			if (rawEventType != null)
				targetMap.put("lt", rawEventType);
			else if (kind == 1)
				targetMap.put("lt", "ev");
			else if (kind == 2)
				targetMap.put("lt", "st");
			else
			{
				Log.e("gzm_wa_WaEvent", "re-write genProtocolBodyData or re-use super.genProtocolBodyData", new Throwable());
				WaStatsDelegate.getInstance().log("");
			}
		}
	}

	public static interface EventContext
	{
	}
}
