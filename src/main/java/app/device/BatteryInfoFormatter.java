/*
 * Formats a BatteryInfo as one separator-joined line in a fixed field order. It starts from a
 * default BatteryInfo with every value unset until setInfo supplies one.
 */
package app.device;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

public class BatteryInfoFormatter {
	BatteryInfo info = new BatteryInfo();

	String separator() {
		return Separator.ITEM.split();
	}

	public void setInfo(BatteryInfo info) {
		// A null argument is ignored and the previous info is kept, so toString never dereferences
		// null.
		if (info == null) {
			return;
		}

		this.info = info;
	}

	/**
	 * Joins the battery fields with the item separator.
	 */
	@Override
	public String toString() {
		return info.level + separator()
				+ info.status + separator()
				+ info.temperature + separator()
				+ info.health + separator()
				+ info.scale + separator()
				+ info.plugged + separator()
				+ info.voltage + separator()
				+ info.present + separator()
				+ info.technology
				;
	}
}
