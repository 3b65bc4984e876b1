/*
 * Maps unit labels to handlers that adjust a MeasurementValue in place: each handler multiplies in
 * its unit, then sets either the description or the data type. The single instance fills the map
 * once in its private constructor. Lookups use exact, case-sensitive HashMap keys.
 */
package com.bridetra.metering.izar.module.a.a.telegramdecode;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescription;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescriptionExt;
import com.bridetra.metering.izar.module.unit.api.AdvUnits;

import java.util.HashMap;
import java.util.Map;

public final class UnitHandlerRegistry {

    public interface UnitHandler{

        void apply(MeasurementValue measurementValue);
    }

    public static final UnitHandlerRegistry INSTANCE=new UnitHandlerRegistry();

    /**
     * Package-visible, so code in this package can read or add handlers; a put with an existing
     * key replaces the old handler.
     */
    final Map<String,UnitHandler> handlers=new HashMap<>();

    private UnitHandlerRegistry(){
        // Passes the current extensions back in because setDescription would otherwise clear them
        // while setting VOLUME.
        handlers.put("IGAL",new UnitHandler(){
            @Override
            public final void apply(final MeasurementValue measurementValue){
                measurementValue.addUnit(AdvUnits.IMP_GALLON);
                final EnumDescriptionExt[] values=measurementValue.getExtensions();
                measurementValue.setDescription(EnumDescription.VOLUME,values);
            }
        });
        // Unlike IGAL, this handler keeps the description and only marks the value as a quantity.
        handlers.put("%RH",new UnitHandler(){
            @Override
            public final void apply(final MeasurementValue measurementValue){
                measurementValue.addUnit(AdvUnits._RH);
                measurementValue.setDataType(EnumDataType.QUANTITY);
            }
        });
        // Same pattern as %RH: adds the unit and marks the value as a quantity, leaving the
        // description as it is.
        handlers.put("PSIG",new UnitHandler(){
            @Override
            public final void apply(final MeasurementValue measurementValue){
                measurementValue.addUnit(AdvUnits.PSIG);
                measurementValue.setDataType(EnumDataType.QUANTITY);
            }
        });
    }
}
