/*
 * Extends the tec.units.ri Units system with extra measurement units and registers each one in the
 * library's unit set through AbstractSystemOfUnits.Helper.addUnit, so it can be formatted and
 * looked up by its text. Most are TransformedUnits: a parent SI unit plus a converter that maps a
 * value in the new unit to that parent. The rest are products, quotients or new BaseUnits. Static
 * initialization runs top to bottom, so each unit must be declared after the units it is built
 * from.
 */
package com.bridetra.metering.izar.module.unit.api;

import java.util.Set;

import javax.measure.Unit;
import javax.measure.quantity.Angle;
import javax.measure.quantity.Area;
import javax.measure.quantity.Dimensionless;
import javax.measure.quantity.Energy;
import javax.measure.quantity.Length;
import javax.measure.quantity.Mass;
import javax.measure.quantity.Pressure;
import javax.measure.quantity.Temperature;
import javax.measure.quantity.Time;
import javax.measure.quantity.Volume;

import tec.units.ri.AbstractConverter;
import tec.units.ri.AbstractSystemOfUnits;
import tec.units.ri.AbstractUnit;
import tec.units.ri.format.SimpleUnitFormat;
import tec.units.ri.format.UnitStyle;
import tec.units.ri.function.AddConverter;
import tec.units.ri.function.RationalConverter;
import tec.units.ri.unit.BaseUnit;
import tec.units.ri.unit.MetricPrefix;
import tec.units.ri.unit.ProductUnit;
import tec.units.ri.unit.TransformedUnit;
import tec.units.ri.unit.Units;

/**
 * <p>
 * This class defines advanced units (units not directly specified by the SI).
 */
public final class AdvUnits extends Units {

	/**
	 * Shared SimpleUnitFormat instance, so the labels set in the last static block change how
	 * every user of this instance formats and parses CUBIC_METRE and PSIG.
	 */
	public static final SimpleUnitFormat FORMATTER = SimpleUnitFormat.getInstance();

	/**
	 * Assigned in the static block below, which has to stay above the unit constants because
	 * static initializers run in textual order; if it moved lower, addUnit would receive null.
	 */
	private static final Set<Unit<?>> UNITS;

	static {
		// The cast through a raw Set lets the library's unit set be typed as Set<Unit<?>>, so that
		// addUnit can insert into it.
		UNITS = (Set<Unit<?>>) (Set) Units.getInstance().getUnits();
	}

	/**
	 * <p>
	 * Bar ({@code 1 bar = 100 000 Pa} ).
	 */
	public static final Unit<Pressure> BAR = AbstractSystemOfUnits.Helper.addUnit(UNITS,
			new TransformedUnit(Units.PASCAL, new RationalConverter(100000.0, 1.0)), "Bar");

	/**
	 * A RationalConverter scales by its first argument over its second, so one Psig converts to 1
	 * / 0.000145037738007 Pa.
	 */
	public static final Unit<Pressure> PSIG = AbstractSystemOfUnits.Helper.addUnit(UNITS,
			new TransformedUnit(Units.PASCAL, new RationalConverter(1.0, 0.000145037738007)), "Psig");

	/**
	 * <p>
	 * The unit of mass equal to 1000 kilograms.
	 */
	public static final Unit<Mass> TON = AbstractSystemOfUnits.Helper.addUnit(UNITS,
			new TransformedUnit("Ton", Units.KILOGRAM, new RationalConverter(1000.0, 1.0)), "Ton");

	/**
	 * A fixed 2592000 seconds, that is 30 × 86400, with no calendar involved.
	 */
	public static final Unit<Time> MONTH = AbstractSystemOfUnits.Helper.addUnit(UNITS,
			new TransformedUnit("Month", Units.SECOND, new RationalConverter(2592000.0, 1.0)), "Month");

	/**
	 * 1 / 264.172 m³ per gallon, so 264.172 gal convert to exactly 1 m³.
	 */
	public static final Unit<Volume> US_GALLON = AbstractSystemOfUnits.Helper.addUnit(UNITS,
			new TransformedUnit("gal", Units.CUBIC_METRE, new RationalConverter(1.0, 264.172)),
			"gal", UnitStyle.LABEL);

	/**
	 * 4.54609 / 1000 m³ per imperial gallon, so 1 igal converts to 0.00454609 m³.
	 */
	public static final Unit<Volume> IMP_GALLON = AbstractSystemOfUnits.Helper.addUnit(UNITS,
			new TransformedUnit("igal", Units.CUBIC_METRE, new RationalConverter(4.54609, 1000.0)),
			"igal", UnitStyle.LABEL);

	/**
	 * 1 / 3.28084 m per foot; SQUARE_FEET and CUBIC_FEET multiply this constant, so it must be
	 * declared before them.
	 */
	public static final Unit<Length> FEET = AbstractSystemOfUnits.Helper.addUnit(UNITS, new TransformedUnit("ft", Units.METRE,
			new RationalConverter(1.0, 3.28084)), "ft", "ft", UnitStyle.SYMBOL_AND_LABEL);

	public static final Unit<Area> SQUARE_FEET = AbstractSystemOfUnits.Helper.addUnit(UNITS, new ProductUnit<Area>(FEET
			.multiply(FEET)), "ft\u00B2", "ft\u00B2", UnitStyle.SYMBOL_AND_LABEL);

	public static final Unit<Volume> CUBIC_FEET = AbstractSystemOfUnits.Helper.addUnit(UNITS, new ProductUnit<Volume>(SQUARE_FEET
			.multiply(FEET)), "ft\u00B3", "ft\u00B3", UnitStyle.SYMBOL_AND_LABEL);

	public static final Unit<Angle> DEGREE = AbstractSystemOfUnits.Helper.addUnit(UNITS, new TransformedUnit(Units.RADIAN,
			new RationalConverter(1.0, 57.2958)), "\u00B0");

	public static final Unit<Energy> CALORIE = AbstractSystemOfUnits.Helper.addUnit(UNITS, new TransformedUnit("cal",
			Units.JOULE, new RationalConverter(4.184D, 1D)), "cal", "cal",
			UnitStyle.SYMBOL_AND_LABEL);

	public static final Unit<Energy> BTU = AbstractSystemOfUnits.Helper.addUnit(UNITS, new TransformedUnit("BTU", Units.JOULE,
			new RationalConverter(1055.06, 1.0)), "BTU", "BTU", UnitStyle.SYMBOL_AND_LABEL);

	/**
	 * concatenate applies its argument first, so a value first has 32 subtracted, is then divided
	 * by 1.8, and finally has 273.15 added: 212 °F gives 180, then 100, then 373.15 K.
	 */
	public static final Unit<Temperature> FAHRENHEIT = AbstractSystemOfUnits.Helper.addUnit(UNITS, new TransformedUnit("\u00B0F",
			Units.KELVIN, new AddConverter(273.15)
					.concatenate(new RationalConverter(1.0, 1.8).concatenate(new AddConverter(-32.0)))),
			"\u00B0F", "\u00B0F", UnitStyle.SYMBOL_AND_LABEL);

	/**
	 * ONE with the identity converter gives a dimensionless unit whose values convert unchanged;
	 * it differs from ONE only by its registered text, and BIT and BYTE are built the same way.
	 */
	public static final Unit<Dimensionless> REACTIVE = AbstractSystemOfUnits.Helper.addUnit(UNITS, new TransformedUnit(AbstractUnit.ONE,
			AbstractConverter.IDENTITY), "R");

	public static final Unit<?> BAUD = AbstractSystemOfUnits.Helper.addUnit(UNITS, SECOND.inverse(), "Bd");

	public static final Unit<?> DBM = AbstractSystemOfUnits.Helper.addUnit(UNITS, WATT.divide(MetricPrefix.MILLI(WATT)), "dBm");

	public static final Unit<Dimensionless> BIT = AbstractSystemOfUnits.Helper.addUnit(UNITS, new TransformedUnit(AbstractUnit.ONE,
			AbstractConverter.IDENTITY), "bit");

	/**
	 * Reads BIT while initializing, which is why BIT is declared above it.
	 */
	public static final Unit<?> BIT_TIME = AbstractSystemOfUnits.Helper.addUnit(UNITS, SECOND.divide(BIT), "bit time");

	/**
	 * Each BaseUnit here is a new unit known only by its symbol and is not derived from any SI
	 * unit; the same text is used as its registered name.
	 */
	public static final Unit<?> ROTATION = AbstractSystemOfUnits.Helper.addUnit(UNITS, new BaseUnit<>("rotation"), "rotation");
	public static final Unit<?> PULSE_IN_0 = AbstractSystemOfUnits.Helper.addUnit(UNITS, new BaseUnit<>("pulse in 0"),
			"pulse in 0");
	public static final Unit<?> PULSE_IN_1 = AbstractSystemOfUnits.Helper.addUnit(UNITS, new BaseUnit<>("pulse in 1"),
			"pulse in 1");
	public static final Unit<?> PULSE_OUT_0 = AbstractSystemOfUnits.Helper.addUnit(UNITS, new BaseUnit<>("pulse out 0"),
			"pulse out 0");
	public static final Unit<?> PULSE_OUT_1 = AbstractSystemOfUnits.Helper.addUnit(UNITS, new BaseUnit<>("pulse out 1"),
			"pulse out 1");

	public static final Unit<?> _RH = AbstractSystemOfUnits.Helper.addUnit(UNITS, new BaseUnit<>("%RH"), "%RH");

	public static final Unit<?> BYTE = AbstractSystemOfUnits.Helper.addUnit(UNITS, new TransformedUnit(AbstractUnit.ONE,
			AbstractConverter.IDENTITY), "byte");

	static {
		// Runs after every constant exists, so these labels replace any earlier formatting text
		// for CUBIC_METRE and PSIG.
		FORMATTER.label(CUBIC_METRE, "m\u00B3");
		FORMATTER.label(PSIG, "lb/in2");
	}

	private AdvUnits() {
	}
}
