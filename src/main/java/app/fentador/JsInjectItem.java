/*
 * Describes one injection entry for the ProtoBase framework: source and time text, an integer
 * priority, and a repeated list of JsHostItem hosts. JsInjectGroup holds these, and each item
 * holds its own hosts in the same way.
 */
package app.fentador;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.DataText;
import com.uc.base.data.core.protobuf.ProtoBase;

import java.util.ArrayList;

public class JsInjectItem extends ProtoBase {
	private DataText src;
	private DataText time;
	private int pri;
	private ArrayList<JsHostItem> hosts = new ArrayList<JsHostItem>();

	public ArrayList<JsHostItem> getHosts() {
		return hosts;
	}

	public int getPri() {
		return pri;
	}

	@Override
	protected DataObject2 createQuake(int key) {
		return new JsInjectItem();
	}

	@Override
	protected DataStruct createStruct() {
		DataStruct ds = new DataStruct(USE_DESCRIPTOR ? "JsInjectItem" : "", 50);
		ds.addField(1, USE_DESCRIPTOR ? "src" : "", 2, 12);
		ds.addField(2, USE_DESCRIPTOR ? "time" : "", 2, 12);
		// Field numbers 1 to 4 must stay in step with the numbers used in parseFrom and
		// serializeTo.
		ds.addField(3, USE_DESCRIPTOR ? "pri" : "", 2, 1);
		ds.addStructField(4, USE_DESCRIPTOR ? "hosts" : "", 3, new JsHostItem());
		return ds;
	}

	public String getSrc() {
		return src == null ? null : src.toString();
	}

	public String getTime() {
		return time == null ? null : time.toString();
	}

	@Override
	protected boolean parseFrom(DataStruct ds) {
		src = ds.getText(1);
		time = ds.getText(2);
		// A missing priority is read as 0.
		pri = ds.getInt(3, 0);
		// The host list is cleared before it is refilled, so reparsing replaces the hosts instead
		// of adding to them.
		hosts.clear();
		for (int N = ds.getCount(4), i=0; i<N; i++)
			hosts.add((JsHostItem) ds.getStruct(4, i, new JsHostItem()));
		return true;
	}

	@Override
	protected boolean serializeTo(DataStruct ds) {
		if (src != null)
			ds.setText(1, src);
		if (time != null)
			ds.setText(2, time);
		// The priority is always written, even when it is 0, while null src and time are left out.
		ds.setInt(3, pri);
		if (hosts != null)
			for (JsHostItem host : hosts)
				ds.addStruct(4, host);
		return true;
	}
}
