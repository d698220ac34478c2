/*
 * Wraps a repeated list of JsInjectItem messages as field 1 for the ProtoBase framework. Parsing
 * fills the list, and serializing appends each item back into field 1.
 */
package app.fentador;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.protobuf.ProtoBase;

import java.util.ArrayList;

public class JsInjectGroup extends ProtoBase {
	private ArrayList<JsInjectItem> injects = new ArrayList<JsInjectItem>();

	public ArrayList<JsInjectItem> getInjects() {
		// Returns the live list, so changes the caller makes show up in the next serialization.
		return injects;
	}

	@Override
	protected DataObject2 createQuake(int key) {
		return new JsInjectGroup();
	}

	@Override
	protected DataStruct createStruct() {
		DataStruct ds = new DataStruct(USE_DESCRIPTOR ? "JsInjectGroup" : "", 50);
		// The JsInjectItem passed here is a prototype that tells the framework which type the
		// repeated field holds.
		ds.addStructField(1, USE_DESCRIPTOR ? "injects" : "", 3, new JsInjectItem());
		return ds;
	}

	@Override
	protected boolean parseFrom(DataStruct ds) {
		// The list is cleared first, so parsing into an existing object replaces its items instead
		// of adding to them.
		injects.clear();
		for (int N = ds.getCount(1), i=0; i<N; i++)
			injects.add((JsInjectItem) ds.getStruct(1, i, new JsInjectItem()));
		return true;
	}

	@Override
	protected boolean serializeTo(DataStruct ds) {
		if (injects != null)
			for (JsInjectItem inject : injects)
				ds.addStruct(1, inject);
		return true;
	}

}
