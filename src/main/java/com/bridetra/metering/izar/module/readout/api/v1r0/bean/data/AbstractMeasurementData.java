package com.bridetra.metering.izar.module.readout.api.v1r0.bean.data;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

/**
 * Baseclass for a measurement point with all necessary data to correctly
 * identify (semantic) and handle (type) measured data on a meter.<br />
 * A specific measurement item on a meter is an abstract entity, which is solely
 * identified by its semantic UID.<br />
 * A semantic value does not reference to a specific meter, where the
 * measurement can be found. Hence measurement-points of different meters
 * sharing the same semantic can be compared or summarized.<br />
 * However - this does not mean that a semantic information has "always" a
 * specific type of value in the measurement data related to it.<br />
 * Hence the semantic can map multiple values to a common content context.
 *
 * @param <S>
 * 		The specific implementation type for {@link ISemanticValue}.
 *
 */
public abstract class AbstractMeasurementData<S extends ISemanticValue> {

	/**
	 * The semantic information, what the value stands for.
	 */
	private S semantic;
	/**
	 * The data type of the value in this measurement-point. A value can be of
	 * different type on a different meter. The semantic does map to the value
	 * regardless of the value-type.
	 */
	private final EnumDataType type;
	/**
	 * Indicator, whether the value is actually valid or not - per default this
	 * value is valid, meaning <i>true</i>.
	 */
	private boolean validValue = true;


	/**
	 * Constructs a new class of specific value type.
	 *
	 * @param type
	 * 		The type of data, which is represented by the implementing
	 * 		class.
	 */
	public AbstractMeasurementData(EnumDataType type) {
		// The type is final and fixed here; each subclass passes its own constant, so getType
		// tells callers which concrete value accessor to expect.
		this.type = type;
	}


	/**
	 * @return The semantic uid of the contained value and the semantic
	 * information for the value.
	 */
	public final S getSemantic() {
		return semantic;
	}

	/**
	 * @param semantic
	 * 		The semantic uid of the contained value and the semantic
	 * 		information for the value.
	 */
	public final void setSemantic(S semantic) {
		// Changing the semantic after this value was added to a Measurement does not regroup it
		// there, because the grouping key is read from getId only once, when the value is added.
		this.semantic = semantic;
	}

	/**
	 * @return The data type of the value in this measurement-point.
	 */
	public final EnumDataType getType() {
		return type;
	}

	/**
	 * Checks whether the value is a valid measurement or not.
	 *
	 * @return The indicator, whether this value is a valid value.
	 */
	public boolean isValidValue() {
		return validValue;
	}

	/**
	 * Sets the indicator, whether this value is valid or not.<br />
	 * Default value is <i>true</i>, meaning that the value is (should be) a
	 * valid value.
	 *
	 * @param validValue
	 * 		The indicator for a valid value.
	 */
	public void setValidValue(boolean validValue) {
		this.validValue = validValue;
	}

	/**
	 * Returns an identifier of the current measurementpoint, which is the
	 * semantic uid or <i>UNKNOWN</i> if no semantic is set.
	 *
	 * @return An identifier for this measurementpoint, which is related to it
	 * so there will be found identical semantics equivalent to the uid
	 * on a different type of meter.
	 */
	public final String getId() {
		// Without a semantic the id falls back to UNKNOWN, so every value lacking one ends up in
		// the same group in a Measurement.
		StringBuilder bld = new StringBuilder();
		if (this.semantic == null) {
			bld.append("UNKNOWN");
		} else
			bld.append(this.semantic.getUid());
		return bld.toString();
	}


	/**
	 * Serializes the member-fields to the {@link StringBuilder} for the
	 * property-header data.
	 *
	 * @param target
	 * 		The {@link StringBuilder} to serialize to.
	 */
	protected final void serializeToStr(StringBuilder target) {
		// Writes "semantic=<uid>,\ttype=<NAME>" with no braces and no trailing separator;
		// subclasses open with "{ ", call this, append their value part and close with " }".
		target.append("semantic=");
		if (this.semantic == null) {
			target.append("UNKNOWN");
		} else {
			target.append(this.semantic.getUid());
		}
		target.append(",\ttype=").append(this.type.name());
	}

}
