package com.bridetra.metering.izar.module.common.api.v1r0.communication;

/**
 * The Enum ConnectionServiceStatus. With a weight for makeing 
 * importent states higher than others. So that in some cases 
 * you do not lose importent information during transformations.
 * 
 */
public enum EnumConnectionServiceStatus {

	/** Unknown. */
	UNKNOWN(0, null), 
	/** All free.. */
	NOT_RESERVED(10, "1"), 
	/** The one which have reserved. */
	RESERVED(20, "2"), 
	/** reserved by other process*/
	EXTERNAL_RESERVED(30, null), 
	/** Something wrong happen */
	ERROR(40, "0");

	/**
	 * The Constructor. 
	 * 
	 * @param weight The weight. 
	 * Lower weight let the number only used as default for 
	 * transformations or used by sort classes. 
	 * If you want to make sure that one state is not lost, you can 
	 * set the weight heigher. 
	 * After you do a new comparsing with the Methode "compareWeight" to get the right state. 
	 * @param csiValue The CSI-value. 
	 * For getting an enum representive for the Lua-value.  
	 * (Or you will loose the inforamtion during the transformation)
	 */
	EnumConnectionServiceStatus(int weight, String csiValue) {
		this.weight = weight;
		this.csiValue = csiValue;
	}
	
	/** The weight. */
	private final int weight;
	
	/** The CSI value . */
	private final String csiValue;
	
	/**
	 * Gets the enum from the CSI-string. 
	 * 
	 * If you want to get the status from the "should"-code.  
	 *  
	 * @param csiString The string for calculating the status. 
	 * @return the enum from CSI-string value.
	 */
	public static EnumConnectionServiceStatus getEnumFromCSIValue(String csiString) {
		EnumConnectionServiceStatus returnStatus =  EnumConnectionServiceStatus.UNKNOWN;
		// Null input maps to UNKNOWN.
		if(csiString == null) return returnStatus;
		for (EnumConnectionServiceStatus status : EnumConnectionServiceStatus.values()) {
		    // The match is case-sensitive. UNKNOWN and EXTERNAL_RESERVED carry a null CSI value,
		    // so no string maps to them, and unmatched strings fall back to UNKNOWN.
		    if(csiString.equals(status.csiValue)) {
		    	returnStatus = status;
		    	break;
		    }
		}
		return returnStatus;
	}

    /**
     * Compare two enums with the weight, so that less important states will not loose informations,
     * if used with other states. 
     * 
     * @param stat1 The first status. 
     * @param stat2 The second status.
     * @return The status which had the higher weight.
     */
    public static final EnumConnectionServiceStatus compareWeight(final EnumConnectionServiceStatus stat1, final EnumConnectionServiceStatus stat2){
    	// The same constant, or two nulls, is returned unchanged. A single null argument throws
    	// when its weight is read.
    	if(stat1 == stat2){
    		return stat1;
    	}
		// The higher weight wins, so compareWeight(RESERVED, ERROR) yields ERROR (40 over 20).
		// Equal weights return stat1.
		if(stat1.weight < stat2.weight) {
			return stat2;
		}else {
			return stat1;
		}
	}
}
