package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.hygroup;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IScanTelegram;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import org.apache.commons.lang3.ArrayUtils;

public abstract class AbstractHygroupIrdaTelegram implements IScanTelegram {
	/*
	 * C field values
	 */
	public final static byte CFIELD_RESET = (byte)0x80;											// Primary sends a start telegram
	public final static byte CFIELD_SENDDATA_PRIM = (byte)0x82;									// Primary sends data
	public final static byte CFIELD_SENDDATA_SEC = (byte)0x02;									// Secondary sends data
	/*
	 * set up telegram in old version
	 */
	public final static byte CFIELDSETUP_OLD = (byte)0x20;
	public final static byte CFIELDSETUP	 = (byte)0x00;
	
	private byte cField	= 0;
	private byte[] data = null;

	/**
	 * Byte 0 becomes the C field and the rest becomes user data. An empty buffer throws
	 * ArrayIndexOutOfBoundsException, and a one-byte buffer gives empty data.
	 */
	public AbstractHygroupIrdaTelegram(final byte[] telegrambuffer)
	{
		setCField(telegrambuffer[0]);
		setData(ArrayUtils.subarray(telegrambuffer, 1, telegrambuffer.length));
	}

    /**
     * Return user data of telegram field
     * 
     * @return a copy of the data as byte array, or null
     */
	public byte[] getData() {
		// Data is copied on the way in and on the way out, so callers never share the stored
		// array; null stays null.
		return (data == null) ? null : data.clone();
	}

	public void setData(final byte[] data) {
		this.data = (data == null) ? null : data.clone();
	}

	public byte getCField() {
		return cField;
	}

	public void setCField(final byte cField) {
		this.cField = cField;		
	}

	/**
	 * ({@inheritDoc}).
	 */
	@Override
	public final String toString(){
	  StringBuilder resp = new StringBuilder();
		// HexString takes an array, so the single C field byte is wrapped in one.
		byte[] CField = new byte[1];
		CField[0] = getCField();
		resp.append("CField: ");
		resp.append(HexString.getString(CField));
		resp.append("\nData: ");
		resp.append(HexString.getString(getData()));
		return resp.toString();
	}
}
