package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

/**
 * Defines the interfaces which allow to store custom defined properties per "nameSpace".
 *
 */
public abstract class AbstractIdentifiable
{
	//---------------------------------------------
	// abstract
	//---------------------------------------------
	public abstract String getUid();

	public abstract void setUid(final String uid);

	/**
	 * Ids are kept per nameSpace, separately from the single uid.
	 */
	public abstract void setId(final String nameSpace, final String id);

	public abstract String getId(final String nameSpace);

	public abstract AbstractIdentifiable getParent();
}
