package com.bridetra.metering.izar.system.data.unit.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * <pre>
 * Function for conversion to:
 * NONE                    = x
 * /10                     = x*0,1
 * +80                     = x+80
 * /10+1500                = (x*0,1)+1500
 * </pre>
 */
public final class TargetUnit {

    public static final String ROOT_ELEMENT_NAME = "targetUnit";

    @Attribute(name = "name")
    private String name;

    /**
     * The protected constructor leaves this null. The public constructor and the setter always
     * store a non-null list.
     */
    @ElementList(entry = "csiUnit", inline = true, required = false)
    private List<CsiUnit> csiUnit;

    /**
     * Boxed, so an absent attribute stays null, which toFormulaString treats as no factor or no
     * offset.
     */
    @Attribute(required = false)
    private Double from;

    @Attribute(required = false)
    private Double to;

    @Attribute(required = false)
    private Double offset;

    // default constructor required by simpleXml
    protected TargetUnit() {
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Target-unit name.
     * @param csiUnits
     *            List of CSI units.
     * @param from
     *            Float enabled multiplier of CSI-unit. Usually NULL or >= 1.
     * @param to
     *            Float enabled multiplier of target-unit. Usually NULL or <= 1.
     * @param offset
     *            Float enabled offset of target-unit. Usually NULL or >= 0.
     */
    public TargetUnit(final String name, final List<CsiUnit> csiUnits, final Double from, final Double to, final Double offset) {
        this.name = name;
        setCsiUnit(csiUnits);
        this.from = from;
        this.to = to;
        this.offset = offset;
    }

    /**
     * Get the name.
     * 
     * @return The name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Set name.
     * 
     * @param name
     *            Name.
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Get the CSI unit.
     * 
     * @return The CSI unit.
     */
    public final List<CsiUnit> getCsiUnit() {
        return csiUnit;
    }

    /**
     * Set CSI unit.
     * 
     * @param csiUnit
     *            CSI unit.
     */
    public final void setCsiUnit(final List<CsiUnit> csiUnit) {
        // Copies the list, so later changes to the caller's list do not reach this unit. The
        // CsiUnit elements themselves are shared. Null becomes an empty list.
        List<CsiUnit> temp = new ArrayList<>();
        if (csiUnit != null) {
            temp.addAll(csiUnit);
        }

        this.csiUnit = temp;
    }

    /**
     * Get the conversion. Defined as f(x) * from.
     * 
     * @return The conversion.
     */
    public final Double getFrom() {
        return from;
    }

    /**
     * Set 'from'
     * 
     * @param from
     *            Float enabled multiplier of CSI-unit. Usually NULL or >= 1.
     */
    public final void setFrom(final Double from) {
        this.from = from;
    }

    /**
     * Get 'to'.
     * 
     * @return Float enabled multiplier of target-unit.
     */
    public final Double getTo() {
        return to;
    }

    /**
     * Set the 'to'.
     * 
     * @param to
     *            Float enabled multiplier of target-unit. Usually NULL or <= 1.
     */
    public final void setTo(final Double to) {
        this.to = to;
    }

    /**
     * Get offset.
     * 
     * @return Offset.
     */
    public final Double getOffset() {
        return offset;
    }

    /**
     * Set offset.
     * 
     * @param offset
     *            Float enabled offset. Usually NULL or >= 0.
     */
    public final void setOffset(final Double offset) {
        this.offset = offset;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (csiUnit == null ? 0 : csiUnit.hashCode());
        result = prime * result + (from == null ? 0 : from.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + (offset == null ? 0 : offset.hashCode());
        result = prime * result + (to == null ? 0 : to.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TargetUnit other = (TargetUnit) obj;
        // List comparison is order-sensitive: the same CSI units in another order make two target
        // units unequal.
        if (csiUnit == null) {
            if (other.csiUnit != null) {
                return false;
            }
        } else if (!csiUnit.equals(other.csiUnit)) {
            return false;
        }
        if (from == null) {
            if (other.from != null) {
                return false;
            }
        } else if (!from.equals(other.from)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (offset == null) {
            if (other.offset != null) {
                return false;
            }
        } else if (!offset.equals(other.offset)) {
            return false;
        }
        if (to == null) {
            if (other.to != null) {
                return false;
            }
        } else if (!to.equals(other.to)) {
            return false;
        }

        return true;
    }

    /**
     * Convert to formula string. x is regarded as csiunit.
     * 
     * @return Formula string.
     */
    public final String toFormulaString() {
        // Examples: from 10 gives "x*10.0". From null, to 10 and offset 1500 give "x*0.1+1500.0".
        // All three null gives "x". Numbers print in Double form, so 80 appears as "80.0" and an
        // offset of -5 as "+-5.0".
        final StringBuilder formula = new StringBuilder();
        formula.append('x');

        // 'from' takes precedence. 'to' is used only when from is null or numerically zero
        // (including -0.0), and then as its reciprocal. A 'to' of 0 yields "x*Infinity".
        if (from != null && from != 0) {
            formula.append('*');
            formula.append(from);
        } else if (to != null) {
            formula.append('*');
            formula.append((double) 1 / to);
        }

        if (offset != null) {
            formula.append('+');
            formula.append(offset);
        }

        return formula.toString();
    }
}
