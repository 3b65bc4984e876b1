package com.bridetra.metering.izar.module.readout.api.v1r0.bean.data;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.ISemanticValue;

import org.apache.commons.lang3.StringUtils;

import java.math.BigInteger;

import javax.measure.Quantity;
import javax.measure.Unit;

import tec.units.ri.quantity.Quantities;

/**
 * Specialized {@link AbstractMeasurementData} for measurementpoints having a
 * value of <u>quantity</u> type.
 *
 * @param <Q>
 * 		The generic {@link Quantity} value for the measuring unit type of
 *        the value.
 * @param <S>
 * 		The value type for the internally defined uid for the currently
 * 		handled {@link AbstractMeasurementData} content.
 *
 */
public class MeasurementQuantity<Q extends Quantity<Q>, S extends ISemanticValue> extends AbstractMeasurementData<S> {

	/**
	 * The decadic factor of the value, where a negative value here means
	 * dividing by powers of 10, meaning shifting comma to the left.
	 */
	private int factor;
	/**
	 * The actual precision of the number with the given factor for display
	 * only or internal data integrity checks.
	 */
	private int precision;
	/**
	 * The value of the current measurement-point. The value is represented by
	 * a {@link Quantity} of {@link Number} with an {@link Unit}.<br />
	 * The {@link #factor} is <i>already</i> applied to this member.
	 */
	private Quantity<Q> value;


	/**
	 * Constructs the specialized class for {@link EnumDataType#QUANTITY} type
	 * of data in the measurementpoint.
	 */
	public MeasurementQuantity() {
		super(EnumDataType.QUANTITY);
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point. The value is
	 * 		represented by a {@link Quantity} of {@link Number} with an
	 * 		{@link Unit}.<br />
	 * 		The {@link #factor} is <i>already</i> applied to this member.
	 */
	public MeasurementQuantity(Quantity<Q> value) {
		this();
		this.value = value;
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point without applying
	 * 		the factor.
	 * @param factor
	 * 		The decadic factor of the value, where a negative value here
	 * 		means dividing by powers of 10, meaning shifting comma to the left.
	 * @param units
	 * 		The units, the value has.
	 */
	public MeasurementQuantity(long value, int factor, Unit<Q> units) {
		this();
		this.factor = factor;
		// For factor 0 the long goes in unchanged; a positive factor multiplies it, e.g. 12 with
		// factor 3 gives 12000.
		if (factor == 0) {
			this.value = Quantities.getQuantity(value, units);
		} else if (factor > 0) {
			this.value = Quantities.getQuantity(value * (long) Math.pow(10, factor), units);
		} else {
			//a precision factor exists
			this.precision = -this.factor;
			this.value = Quantities.getQuantity(new InternNumber(value, this.precision), units);
		}
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point without applying
	 * 		the factor.
	 * @param factor
	 * 		The decadic factor of the value, where a negative value here
	 * 		means dividing by powers of 10, meaning shifting comma to the left.
	 * @param units
	 * 		The units, the value has.
	 */
	public MeasurementQuantity(BigInteger value, int factor, Unit<Q> units) {
		this();
		this.factor = factor;
		// The value is scaled as a double; precision is not set by this constructor or the next
		// two and stays 0.
		this.value = Quantities.getQuantity(value.doubleValue() * Math.pow(10, factor), units);
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point without applying
	 * 		the factor.
	 * @param factor
	 * 		The decadic factor of the value, where a negative value here
	 * 		means dividing by powers of 10, meaning shifting comma to the left.
	 * @param units
	 * 		The units, the value has.
	 */
	public MeasurementQuantity(double value, int factor, Unit<Q> units) {
		this();
		this.factor = factor;
		this.value = Quantities.getQuantity(value * Math.pow(10, factor), units);
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point without applying
	 * 		the factor.
	 * @param factor
	 * 		The decadic factor of the value, where a negative value here
	 * 		means dividing by powers of 10, meaning shifting comma to the left.
	 * @param units
	 * 		The units, the value has.
	 */
	public MeasurementQuantity(Number value, int factor, Unit<Q> units) {
		this();
		// A null value leaves both value and factor unset, so getValue returns null and getFactor
		// returns 0.
		if (value != null) {
			this.factor = factor;
			if (factor == 0) {
				// With factor 0 the Number keeps its own class, e.g. an InternNumber passes
				// through unchanged; any other factor turns it into a double.
				this.value = Quantities.getQuantity(value, units);
			} else {
				this.value = Quantities.getQuantity(value.doubleValue() * Math.pow(10, factor), units);
			}
		}
	}

	/**
	 * @return The value of the current measurement-point. The value is
	 * represented by a {@link Quantity} of {@link Number} with an
	 * {@link Unit}.<br />
	 * The {@link #factor} is <i>already</i> applied to this member.
	 */
	public final Quantity<Q> getValue() {
		return this.value;
	}

	/**
	 * @param value
	 * 		The value of the current measurement-point. The value is
	 * 		represented by a {@link Quantity} of {@link Number} with an
	 * 		{@link Unit}.<br />
	 * 		The {@link #factor} is <i>already</i> applied to this member.
	 */
	public final void setValue(Quantity<Q> value) {
		this.value = value;
	}

	/**
	 * @return The decadic factor of the value, where a negative value here
	 * means dividing by powers of 10, meaning shifting comma to the left.
	 */
	public int getFactor() {
		return this.factor;
	}

	/**
	 * @param factor
	 * 		The decadic factor of the value, where a negative value here
	 * 		means dividing by powers of 10, meaning shifting comma to the left.
	 */
	public void setFactor(int factor) {
		// Only the stored number changes; the value, already scaled, is not recomputed. The same
		// holds for setPrecision.
		this.factor = factor;
	}

	/**
	 * @return The actual precision of the number with given {@link #factor}
	 * for display only or internal data integrity checks.
	 */
	public int getPrecision() {
		return this.precision;
	}

	/**
	 * @param precision
	 * 		The actual precision of the number with given {@link
	 * 		#factor} for display only or internal data integrity checks.
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder rVal = new StringBuilder("{ ");
		super.serializeToStr(rVal);
		// Number and unit are joined with no separator; a null value prints as "value=null".
		rVal.append(",\tvalue=").append(this.value == null ? null : this.value.getValue() + this.value.getUnit().toString());
		rVal.append(" }");
		return rVal.toString();
	}


	/**
	 * Special Number for the value, which retains all decimal places in the
	 * digitized numerator together with its precision, while the converted
	 * {@link Number} values are derived from numerator and precision.
	 *
	 */
	public static final class InternNumber extends Number {

		@SuppressWarnings("javadoc")
		private static final long serialVersionUID = -1646550634537216931L;

		/**
		 * The unscaled digits; precision is the number of decimal places, so 1234 with precision 2
		 * stands for 12.34.
		 */
		private final long numerator;

		private final int precision;

		private final long valueLng;

		private final double valueDbl;


		@SuppressWarnings("javadoc")
		public InternNumber(long value, int precision) {
			this.numerator = value;
			this.precision = precision;
			double mfactor = Math.pow(10, precision);
			// valueDbl is the numerator divided by 10^precision; valueLng uses integer division,
			// which truncates toward zero: -1234 with precision 2 gives -12.34 and -12.
			this.valueDbl = value / mfactor;
			this.valueLng = value / (long) mfactor;
		}

		@SuppressWarnings("javadoc")
		@Override
		public final double doubleValue() {
			return this.valueDbl;
		}

		@SuppressWarnings("javadoc")
		@Override
		public final float floatValue() {
			return (float) this.valueDbl;
		}

		@SuppressWarnings("javadoc")
		@Override
		public final int intValue() {
			// This is a narrowing cast, so integer parts outside the int range wrap around.
			return (int) this.valueLng;
		}

		@SuppressWarnings("javadoc")
		@Override
		public final long longValue() {
			return this.valueLng;
		}

		@SuppressWarnings("javadoc")
		@Override
		public final String toString() {
			// The fraction is built from the absolute digits, and the sign comes from valueLng:
			// -1234 with precision 2 gives "-12" + "." + "34".
			String vStr = Long.toString(Math.abs(this.numerator));
			int strLen = vStr.length();
			// Equal length means the integer part is 0, e.g. 34 with precision 2 gives "0.34";
			// shorter numerators are left-padded, e.g. 5 with precision 3 gives "0.005".
			if (strLen == this.precision) {
				vStr = Long.toString(this.valueLng) + '.' + vStr;
			} else if (strLen > this.precision) {
				vStr = Long.toString(this.valueLng) + '.' + vStr.substring(strLen - this.precision);
			} else {
				vStr = Long.toString(this.valueLng) + '.' + StringUtils.leftPad(vStr, this.precision,'0');
			}
			// When the integer part is 0 it carries no sign, so -5 with precision 2 would print
			// "0.05"; the minus is restored here, giving "-0.05".
			return this.numerator < 0 && this.valueLng == 0 ? '-' + vStr : vStr;
		}
	}

}
