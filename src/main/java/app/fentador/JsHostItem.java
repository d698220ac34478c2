/*
 * Holds a single text field, a host, for the ProtoBase data framework, which uses createStruct as
 * the layout and parseFrom/serializeTo to move the value in and out.
 */
package app.fentador;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.DataText;
import com.uc.base.data.core.protobuf.ProtoBase;

public class JsHostItem extends ProtoBase {
	private DataText host;

	public String getHost() {
		// Returns null when field 1 was absent from the parsed data.
		return host == null ? null : host.toString();
	}

	@Override
	protected DataObject2 createQuake(int key) {
		return new JsHostItem();
	}

	@Override
	protected DataStruct createStruct() {
		// Descriptor names are included only when USE_DESCRIPTOR is set; field 1 is declared here
		// and read back by the same number in parseFrom.
		DataStruct ds = new DataStruct(USE_DESCRIPTOR ? "JsHostItem" : "", 50);
		ds.addField(1, USE_DESCRIPTOR ? "host" : "", 2, 12);
		return ds;
	}

	@Override
	protected boolean parseFrom(DataStruct ds) {
		host = ds.getText(1);
		return true;
	}

	@Override
	protected boolean serializeTo(DataStruct ds) {
		// An absent host is left unwritten rather than written as an empty value.
		if (host != null)
			ds.setText(1, host);
		return true;
	}

}
