/*
 * Mutable holder for one decoded value's description, extensions, index, unit, decimal scale, data
 * type and flags; setters and handlers fill it step by step. equals and hashCode read every field,
 * so changing a field after the object is used as a hash key changes its hash.
 */
package com.bridetra.metering.izar.module.a.a.telegramdecode;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescription;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescriptionExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.measure.Unit;

public final class MeasurementValue {

    /**
     * Defaults to RESERVED, and setDescription maps null back to it.
     */
    public EnumDescription description=EnumDescription.RESERVED;
    /**
     * Replaced by a fresh list on every setDescription call.
     */
    private List<EnumDescriptionExt> extensions=new ArrayList<>();
    public int index;
    public Unit<?> unit;
    /** decimal exponent of the value in {@link #unit}. */
    public int scale;
    String label;
    EnumDataType dataType=EnumDataType.NONE;
    boolean invalid;
    boolean timeStart;
    /**
     * Starts true; the decoder clears it only through the type-B validity check.
     */
    boolean valid=true;
    
    public MeasurementValue(){
        
    }
    
    /**
     * Sets the main description and replaces all extensions with extP rather than appending, so
     * calling it with no extensions clears them.
     */
    public final void setDescription(final EnumDescription description, final EnumDescriptionExt... extP){
        this.description=description==null?EnumDescription.RESERVED:description;
        this.extensions=new ArrayList<>(Arrays.asList(extP));
    }

    /**
     * Appends one extension and ignores null; duplicates are kept.
     */
    public final void addExtension(EnumDescriptionExt ext) {
        if(ext != null){
            if(extensions==null){
                extensions=new ArrayList<>();
            }
            extensions.add(ext);
        }
    }

    /**
     * The first unit is stored as given, and each later one is multiplied in; unit U followed by
     * IMP_GALLON gives U times IMP_GALLON.
     */
    public final void addUnit(final Unit<?> additionalUnit){
        if(unit==null){
            unit=additionalUnit;
            return;
        }
        unit=unit.multiply(additionalUnit);
    }
    
    /**
     * Returns a new array, so a caller can pass it back to setDescription while that call replaces
     * the list.
     */
    public final EnumDescriptionExt[] getExtensions(){
        return extensions.toArray(new EnumDescriptionExt[extensions.size()]);
    }

    public final void setDataType(final EnumDataType dataType){
        this.dataType=dataType==null?EnumDataType.NONE:dataType;
    }
    
    /**
     * Covers the same ten fields as equals, using 1231 and 1237 for the booleans.
     */
    @Override
    public final int hashCode(){
        final int PRIME=31;
        int result=1;
        result=PRIME*result+(invalid?1231:1237);
        result=PRIME*result+(timeStart?1231:1237);
        result=PRIME*result+(description==null?0:description.hashCode());
        result=PRIME*result+(extensions==null?0:extensions.hashCode());
        result=PRIME*result+index;
        result=PRIME*result+(unit==null?0:unit.hashCode());
        result=PRIME*result+scale;
        result=PRIME*result+(dataType==null?0:dataType.hashCode());
        result=PRIME*result+(label==null?0:label.hashCode());
        result=PRIME*result+(valid?1231:1237);
        return result;
    }

    /**
     * Equal only for the same exact class with all ten fields matching; enums are compared by
     * identity.
     */
    @Override
    public final boolean equals(final Object obj){
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        MeasurementValue other=(MeasurementValue)obj;
        if(invalid!=other.invalid) return false;
        if(timeStart!=other.timeStart) return false;
        if(description!=other.description) return false;
        if(extensions==null){
            if(other.extensions!=null) return false;
        } else if(!extensions.equals(other.extensions)) return false;
        if(index!=other.index) return false;
        if(unit==null){
            if(other.unit!=null) return false;
        } else if(!unit.equals(other.unit)) return false;
        if(scale!=other.scale) return false;
        if(dataType!=other.dataType) return false;
        if(label==null){
            if(other.label!=null) return false;
        } else if(!label.equals(other.label)) return false;
        if(valid!=other.valid)return false; 
        return true;
    }
    

}
