package com.bridetra.metering.izar.module.common.api.v1r0.communication;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.EnumOpticalHead;

/**
 * The info interface on scanning result.
 * 
 */
public interface IScanResult {

    /**
     * Gets the optical head on scan.
     * 
     * @return The HW-IrDA OpticalHead Type.
     */
    EnumOpticalHead getOpticalHead();
    
    /**
     * Gets the protocol layer on scan.
     * 
     * @return The HW-Protocol name
     */
    EnumProtocolLayer getProtocolLayer();

    /**
     * Gets the generation of the meter or the RadioModuleType.
     * 
     * @return The generation.
     */
    String getGenerationOrRadioModuleType();

    /**
     * Gets the manufacturer.
     * 
     * @return The manufacturer.
     */
    String getManufacturer();

    /**
     * Gets the main version.
     * 
     * @return The main version.
     */
    String getMainVersion();

    /**
     * Gets the sub version.
     * 
     * @return The sub version.
     */
    String getSubVersion();

    /**
     * Gets the patch version.
     * 
     * @return The patch version.
     */
    String getPatchVersion();

    /**
     * Gets the serial number.
     * 
     * @return The serial number.
     */
    String getSerialNumber();

    /**
     * Gets the medium.
     * 
     * @return The medium.
     */
    String getMedium();

    /**
     * Gets the FabricationNumber.
     * 
     * @return the FabricationNumber.
     */
    String getFabricationNumber();
}
