/*
 * Defines the read-only view of one parsed reading: its raw message, its frame description typed
 * by FRAME, how far the frame could be parsed, and its measurements typed by SEMANTIC.
 * Measurements are grouped by measurement source. Each group can be fetched by a string id or by a
 * MeasurementSource object, as a map keyed by integer, as a history list or as a single current
 * value.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementSource;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDesc;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

import java.util.List;
import java.util.Map;

/**
 * AbstractReadingData - Container for all readout relevant informations for a Reading
 *
 * @param <FRAME> frame - defining Interface for the frame type (MBus,WMbus,...)
 * @param <SEMANTIC> semantic - defining the type of what can get interpreted
 */
public abstract class AbstractReadingData<FRAME extends AbstractFrameDesc,SEMANTIC extends ISemanticValue> {

	public abstract List<MeasurementSource> getMeasurementSources();
	/**
	 * The lookups come in pairs, so each view is available either by string id or by
	 * MeasurementSource.
	 */
	public abstract Map<Integer, Measurement<SEMANTIC>> getMeasurementsMap(final String id);
	public abstract Map<Integer, Measurement<SEMANTIC>> getMeasurementsMap(final MeasurementSource source);
	public abstract List<Measurement<SEMANTIC>> getMeasurementsHistory(final String id);
	public abstract List<Measurement<SEMANTIC>> getMeasurementsHistory(final MeasurementSource source);
	public abstract Measurement<SEMANTIC> getMeasurementsCurrent(final String id);
	public abstract Measurement<SEMANTIC> getMeasurementsCurrent(final MeasurementSource source);
	public abstract FRAME getFrameDescription();
	public abstract RawMessage getRawMessage();
	/**
	 * The returned level's isHead() is true for HEAD_ONLY and HEAD_NOKEY, where only the header
	 * was parsed, and false for both full levels.
	 */
	public abstract EnumParsingLevel getFrameParsingLevel();
	public abstract boolean isFrameFormatError();
	public abstract String toStringHumanReadable();
}
