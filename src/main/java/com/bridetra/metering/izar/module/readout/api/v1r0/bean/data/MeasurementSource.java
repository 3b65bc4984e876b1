package com.bridetra.metering.izar.module.readout.api.v1r0.bean.data;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.AbstractIdentifiable;

import java.util.HashMap;
import java.util.Map;

/**
 * This is an entity collecting the additional device information as well as
 * bus-address informations the meter actually has.
 *
 */
public class MeasurementSource {

	/**
	 * The {@link AbstractIdentifiable} visible to the wider audience.
	 */
	private AbstractIdentifiable uid;
	/**
	 * Additional device informations additional to the {@link
	 * AbstractIdentifiable}.<br />
	 * This map is <u>always non-<i>null</i></u>.
	 */
	private final Map<String, String> info = new HashMap<>();


	/**
	 * @return The {@link AbstractIdentifiable} of the device itself, or
	 * <i>null</i> if none had been set.
	 */
	public final AbstractIdentifiable getUid() {
		// Returns null until setUid has been called.
		return this.uid;
	}

	/**
	 * @param uid
	 * 		The {@link AbstractIdentifiable} to set.
	 */
	public final void setUid(AbstractIdentifiable uid) {
		this.uid = uid;
	}

	/**
	 * @return Additional information strings concerning the {@link #uid}.<br />
	 * The returned map here is <i>always non-null</i> and can there pushed to.
	 */
	public final Map<String, String> getInfo() {
		// Returns the live map, not a copy, so callers add entries to it directly; as a HashMap it
		// has no defined iteration order.
		return this.info;
	}

}
