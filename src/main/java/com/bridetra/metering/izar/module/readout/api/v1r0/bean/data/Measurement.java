package com.bridetra.metering.izar.module.readout.api.v1r0.bean.data;

import com.bridetra.metering.izar.module.common.api.v1r0.time.DatePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.TimePoint;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumTsPrecision;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This is an entity collecting the different elements of a measurement in one
 * complex structural entity.<br />
 * It is defined by the timepoint of the measurement itself as well as its
 * measurement-point related values.
 *
 * @param <S>
 * 		The value type for the internally defined uid for the currently
 * 		handled {@link AbstractMeasurementData} content.
 *
 */
public class Measurement<S extends ISemanticValue> implements Iterable<AbstractMeasurementData<S>> {

	/**
	 * The time-point the current measurement-point had been conducted.
	 */
	private DateTimePoint timePoint;
	/**
	 * The signals the precision, whether the stored {@link #timePoint} is
	 * valid entirely (DATE_TIME) or only date is meant to be valid (DATE).
	 */
	private EnumTsPrecision tsPrecision = EnumTsPrecision.DATE_TIME;
	/**
	 * This is a unique map of measurementpoints, where all values relating to
	 * the specific measurementpoint are held in a list by identifier. The list
	 * is necessary, since multiple values can share an identical identifier.
	 */
	private final Map<String, List<AbstractMeasurementData<S>>> measurementMap = new TreeMap<String, List<AbstractMeasurementData<S>>>();

	/**
	 * This is the raw list of all stored values in the order they had been
	 * added, including duplicates.
	 */
	private final List<AbstractMeasurementData<S>> measurementVals = new LinkedList<AbstractMeasurementData<S>>();


	/**
	 * @return The time-point where the values had been read from meter.
	 */
	public DateTimePoint getTimePoint() {
		return this.timePoint;
	}

	/**
	 * @return The precision, which describes how the values time-point has
	 * to be interpreted.
	 */
	public final EnumTsPrecision getTsPrecision() {
		return this.tsPrecision;
	}

	/**
	 * @param timePoint
	 * 		The timepoint, at which the values had been read from meter.
	 */
	public final void setTimePoint(DateTimePoint timePoint) {
		this.timePoint = timePoint;
	}

	/**
	 * @param tsPrecision
	 * 		The precision, which describes how the values time-point has to
	 * 		be interpreted.
	 */
	public final void setTsPrecision(EnumTsPrecision tsPrecision) {
		this.tsPrecision = tsPrecision;
	}

	/**
	 * @param date
	 * 		The date, where the values had been read from meter.
	 */
	public final void setTimePoint(DatePoint date) {
		// A date alone is paired with an invalid time and DATE precision, so toString prints only
		// the date and never reads the time fields.
		this.timePoint = new DateTimePoint(date, TimePoint.createInvalid());
		this.tsPrecision = EnumTsPrecision.DATE;
	}

	/**
	 * @param timePoint
	 * 		Date and timepoint, where the values had been read from meter.
	 * @param precision
	 * 		The precision, which describes how the values time-point has to
	 * 		be interpreted.
	 */
	public final void setTimePoint(DateTimePoint timePoint, EnumTsPrecision precision) {
		this.timePoint = timePoint;
		this.tsPrecision = precision;
	}

	/**
	 * @return All registered measurement-values for the current timepoint,
	 * represented by the current entity, as an aggregated list grouped by
	 * identifier.
	 */
	@Deprecated
	public List<AbstractMeasurementData<S>> getAllMeasurement() {
		// Order here is by id in sorted key order, then insertion order within each id; the
		// iterator and toString use plain insertion order instead.
		List<AbstractMeasurementData<S>> rslt = new ArrayList<>();
		for (List<AbstractMeasurementData<S>> tmp : this.measurementMap.values()) {
			rslt.addAll(tmp);
		}
		return rslt;
	}

	/**
	 * This method returns <u>always the first</u> element stored in the list
	 * for the requested measurementId.
	 *
	 * @param measurementId
	 * 		The measurementpoint, which is requested.
	 *
	 * @return The first element in the list of potential multiple
	 * measurementpoints, whose values match the identifier.
	 */
	public final AbstractMeasurementData<S> getMeasurement(String measurementId) {
		// The TreeMap uses natural ordering, so a null id throws NullPointerException; an unknown
		// id returns null.
		List<AbstractMeasurementData<S>> list = this.measurementMap.get(measurementId);
		if (list == null) return null;
		// A list is only put into the map after its first element was added, and nothing here
		// removes elements, so index 0 always exists.
		return list.get(0);
	}

	/**
	 * @param measurementId The measurementpoint, which is requested.
	 *
	 * @return All measurementvalues related to the given measurementpoint
	 * identifier.
	 */
	public final List<AbstractMeasurementData<S>> getMeasurements(String measurementId) {
		// Returns the internal list, not a copy, or null for an unknown id.
		return this.measurementMap.get(measurementId);
	}

	/**
	 * @return The collection of all identifiers for measurementpoints.<br />
	 * Those identifier can be used to access the currently available
	 * measurementpoints.
	 */
	public final Collection<String> getMeasurementIds() {
		// A copy of the keys in sorted order, so callers may change it without touching this
		// object.
		return new ArrayList<>(this.measurementMap.keySet());
	}

	/**
	 * Adds a new value for the current timepoint.
	 *
	 * @param value
	 * 		The measurement-value as an entry of the current time-point. A
	 * 		<i>null</i> value here will be ignored and not be added to the
	 * 		internal storage.
	 */
	public final void addMeasurement(AbstractMeasurementData<S> value) {
		// A null value is dropped before either collection is touched, so the raw list and the map
		// stay in step.
		if (value == null) return;

		//Add to raw list
		this.measurementVals.add(value);

		//add to the internal tree-map of the grouped measurement values
		String measurementId = value.getId();
		// Both collections hold the same objects; a value whose id was already seen is appended to
		// that id's list, so adding two values with id "A" gives one key with two entries.
		List<AbstractMeasurementData<S>> mtpsList = this.measurementMap.get(measurementId);
		if (mtpsList == null) {
			mtpsList = new LinkedList<>();
			mtpsList.add(value);
			this.measurementMap.put(measurementId, mtpsList);
		} else
			mtpsList.add(value);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder rVal = new StringBuilder();
		// Without a time point the header is left out, and the string starts with "values=[".
		if (this.timePoint != null) {
			// Any precision other than DATE also prints the time as hh:mm:ss, zero-padded; year,
			// month and day are not padded.
			if (this.tsPrecision == EnumTsPrecision.DATE) {
				DatePoint date = this.timePoint.getDate();
				rVal.append("Date= ").append(date.getYear()).append('.').append(date.getMonth()).append('.')
						.append(date.getDay()).append(", ");
			} else {
				DatePoint date = this.timePoint.getDate();
				TimePoint tp = this.timePoint.getTime();
				rVal.append("Date/Time= ").append(date.getYear()).append('.').append(date.getMonth()).append('.')
						.append(date.getDay()).append(' ')
						.append(String.format("%02d:%02d:%02d", tp.getHour(), tp.getMinute(), tp.getSecond()))
						.append(", ");
			}
		}
		rVal.append("values=[");
		List<String> strList = new LinkedList<>();
		for (AbstractMeasurementData<S> valObj : this.measurementVals) {
			strList.add(valObj.toString());
		}
		rVal.append(StringUtils.join(strList, ", "));
		rVal.append(']');
		return rVal.toString();
	}

	@SuppressWarnings("javadoc")
	public String toStringHumanReadable(String indent) {
		StringBuilder rVal = new StringBuilder(100);
		if (this.timePoint != null) {
			if (this.tsPrecision == EnumTsPrecision.DATE) {
				DatePoint date = this.timePoint.getDate();
				rVal.append("Date= ").append(date.getYear()).append('.').append(date.getMonth()).append('.')
						.append(date.getDay()).append(",\n");
			} else {
				DatePoint date = this.timePoint.getDate();
				TimePoint tp = this.timePoint.getTime();
				rVal.append("Date/Time= ").append(date.getYear()).append('.').append(date.getMonth()).append('.')
						.append(date.getDay()).append(' ')
						.append(String.format("%02d:%02d:%02d", tp.getHour(), tp.getMinute(), tp.getSecond()))
						.append(",\n");
			}
		}
		// The indent goes before the values line and, with one extra tab, before each value; the
		// date line is not indented.
		rVal.append(indent).append("values=[\n");
		List<String> strList = new LinkedList<>();
		for (AbstractMeasurementData<S> valObj : this.measurementVals) {
			strList.add(indent + '\t' + valObj.toString());
		}
		rVal.append(StringUtils.join(strList, ",\n"));
		rVal.append("\n").append(indent).append("]\n");
		return rVal.toString();
	}

	@SuppressWarnings("javadoc")
	@Override
	public Iterator<AbstractMeasurementData<S>> iterator() {
		// Iterates the raw list in insertion order with duplicates, matching getMeasurementCount.
		return this.measurementVals.iterator();
	}

	@SuppressWarnings("javadoc")
	public int getMeasurementCount() {
		return this.measurementVals.size();
	}

}
