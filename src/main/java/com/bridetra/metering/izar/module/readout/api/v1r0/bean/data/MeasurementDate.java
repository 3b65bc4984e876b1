package com.bridetra.metering.izar.module.readout.api.v1r0.bean.data;

import com.bridetra.metering.izar.module.common.api.v1r0.time.DatePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.TimePoint;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumTsPrecision;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

/**
 * Specialized {@link AbstractMeasurementData} for date and date-time values
 * from meter.
 *
 * @param <S>
 * 		The value type for the internally defined uid for the currently
 * 		handled {@link AbstractMeasurementData} content.
 *
 */
public class MeasurementDate<S extends ISemanticValue> extends AbstractMeasurementData<S> {

	/**
	 * The value of the current measurement-point. The value is represented by
	 * a simple {@link DateTimePoint} time-stamp.
	 */
	private DateTimePoint value;

	/**
	 * The signals the precision, whether the stored {@link #value} timepoint
	 * is valid entirely (DATE_TIME) or only date is meant to be valid (DATE).
	 */
	private EnumTsPrecision valuePrecision = EnumTsPrecision.DATE_TIME;


	/**
	 * Constructs the specialized class for {@link EnumDataType#DATE} type of
	 * data in the measurementpoint.
	 */
	public MeasurementDate() {
		super(EnumDataType.DATE);
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point. The value is
	 * 		represented by a simple {@link DateTimePoint} time-stamp.
	 */
	public MeasurementDate(DateTimePoint value) {
		this();
		// The precision stays DATE_TIME here; a date-only value needs setValuePrecision(DATE), or
		// toString also checks and prints the time.
		this.value = value;
	}

	/**
	 * @return The value of the current measurement-point. The value is
	 * represented by a simple {@link DateTimePoint} time-stamp.
	 */
	public final DateTimePoint getValue() {
		return this.value;
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point. The value is
	 * 		represented by a simple {@link DateTimePoint} time-stamp.
	 */
	public final void setValue(DateTimePoint value) {
		this.value = value;
	}

	/**
	 * @return The signals the precision, whether the stored {@link #value}
	 * timepoint is valid entirely (DATE_TIME) or only date is meant to be
	 * valid (DATE).
	 */
	public final EnumTsPrecision getValuePrecision() {
		return this.valuePrecision;
	}

	/**
	 * @param valuePrecision
	 * 		The precision, whether the stored {@link #value} timepoint is
	 * 		valid entirely (DATE_TIME) or only date is meant to be valid
	 * 		(DATE).
	 */
	public final void setValuePrecision(EnumTsPrecision valuePrecision) {
		this.valuePrecision = valuePrecision;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder rVal = new StringBuilder("{ ");
		super.serializeToStr(rVal);
		// A null value leaves out the value field, so only semantic and type are printed.
		if (this.value != null) {
			DatePoint date = this.value.getDate();
			// With DATE precision only the date's validity counts, so an invalid time still lets
			// the date be printed.
			if (this.valuePrecision == EnumTsPrecision.DATE) {
				if (date.isInvalid()) {
					rVal.append(",\tvalue=INVALID");
				} else
					rVal.append(",\tvalue=").append(date.getYear()).append('.').append(date.getMonth()).append('.')
							.append(date.getDay());
			} else {
				TimePoint time = this.value.getTime();
				// If either part is invalid, INVALID is printed; the time fields are not
				// zero-padded here, e.g. 4:5:6, unlike Measurement's header.
				if (date.isInvalid() || time.isInvalid())
					rVal.append(",\tvalue=INVALID");
				else
					rVal.append(",\tvalue=").append(date.getYear()).append('.').append(date.getMonth()).append('.')
							.append(date.getDay())
							.append(' ').append(time.getHour()).append(':')
							.append(time.getMinute()).append(':').append(time.getSecond());
			}
		}
		rVal.append(" }");
		return rVal.toString();
	}

}
