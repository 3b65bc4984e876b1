package com.bridetra.metering.izar.module.readout.api.v1r0.bean.data;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

/**
 * Specialized {@link AbstractMeasurementData} for numeric value of the
 * measurementpoint.
 *
 * @param <S>
 * 		The value type for the internally defined uid for the currently
 * 		handled {@link AbstractMeasurementData} content.
 *
 */
public class MeasurementNumber<S extends ISemanticValue> extends AbstractMeasurementData<S> {

	/**
	 * The value of the current measurement-point. The value is represented by
	 * a simple number.
	 */
	private Number value;


	/**
	 * Constructs the specialized class for {@link EnumDataType#NUMBER} type of
	 * data in the measurementpoint.
	 */
	public MeasurementNumber() {
		super(EnumDataType.NUMBER);
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point. The value is
	 * 		represented by a simple number.
	 */
	public MeasurementNumber(Number value) {
		this();
		// The Number is stored as given, with no scaling or conversion; the no-argument
		// constructor leaves it null.
		this.value = value;
	}

	/**
	 * @return The value of the current measurement-point. The value is
	 * represented by a simple number.
	 */
	public final Number getValue() {
		return this.value;
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point. The value is
	 * 		represented by a simple number.
	 */
	public final void setValue(Number value) {
		this.value = value;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder rVal = new StringBuilder("{ ");
		super.serializeToStr(rVal);
		// A null value prints as "value=null"; otherwise the Number's own toString is used, so the
		// format depends on the concrete Number class.
		rVal.append(",\tvalue=").append(this.value);
		rVal.append(" }");
		return rVal.toString();
	}

}
