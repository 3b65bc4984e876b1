package com.bridetra.metering.izar.module.readout.api.v1r0.bean.data;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

/**
 * Specialized {@link AbstractMeasurementData} for a text value of the
 * measurementpoint.
 *
 * @param <S>
 * 		The value type for the internally defined uid for the currently
 * 		handled {@link AbstractMeasurementData} content.
 *
 */
public class MeasurementString<S extends ISemanticValue> extends AbstractMeasurementData<S> {

	/**
	 * The value of the current measurement-point, as text.
	 */
	private String value;

	/**
	 * Constructs the specialized class for {@link EnumDataType#STRING} type of
	 * data in the measurementpoint.
	 */
	public MeasurementString() {
		super(EnumDataType.STRING);
	}

	/**
	 * @return The value of the current measurement-point, as text.
	 */
	public final String getValue() {
		return this.value;
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point, as text.
	 */
	public final void setValue(String value) {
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
		rVal.append(",\tvalue=").append(this.value);
		rVal.append(" }");
		return rVal.toString();
	}

}
