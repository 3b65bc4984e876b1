package com.bridetra.metering.izar.module.readout.api.v1r0.bean.data;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

/**
 * Specialized {@link AbstractMeasurementData} for measurementpoints, where no
 * data value is held.
 *
 * @param <S>
 * 		The value type for the internally defined uid for the currently
 * 		handled {@link AbstractMeasurementData} content.
 *
 */
public class MeasurementNoValue<S extends ISemanticValue> extends AbstractMeasurementData<S> {


	/**
	 * Constructs the specialized class for {@link EnumDataType#NONE} type of
	 * data in the measurementpoint.
	 */
	public MeasurementNoValue() {
		// Holds only semantic, type and validity; there is no value field or accessor.
		super(EnumDataType.NONE);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The output has no value field, e.g. "{ semantic=<uid>,\ttype=NONE }".
		StringBuilder rVal = new StringBuilder("{ ");
		super.serializeToStr(rVal);
		rVal.append(" }");
		return rVal.toString();
	}

}
