package com.bridetra.metering.izar.module.common.api.v1r0.hexstring;

/**
 * Exception für HexStrings
 */
public class HexStringException extends Exception {
	// **************************************************************************************************
	// ATTRIBUTES
	// **************************************************************************************************

	private static final long	serialVersionUID	= -2233798118499484875L;

	// **************************************************************************************************
	// PRIVATE ATTRIBUTES
	// **************************************************************************************************

	private final EnumHexStringErr	errorCode;
	/**
	 * This is only set by the deprecated constructor; the other two constructors leave it null.
	 */
	private String[]				args;

	// **************************************************************************************************
	// CONSTRUCTORS
	// **************************************************************************************************

	/**
	 * Initialisiert <code> HexStringException </code>, ohne die Fehlerargumente zu definieren
	 * @param errorCode Fehlercode
	 */
	public HexStringException(final EnumHexStringErr errorCode) {
		// A call with only an error code resolves to this constructor rather than the varargs one.
		this.errorCode = errorCode;
	}

	/**
	 * @param errorCode Fehlercode
	 * @param e zu verkettende Ursachenexception
	 */
	public HexStringException(final EnumHexStringErr errorCode, final Throwable e) {
		super(e);
		this.errorCode = errorCode;
	}

	/**
	 * Initialisiert <code> HexStringException </code> mit Fehlerargumenten.
	 * ACHTUNG: Fehlerargumente dürfen nur als Notlösung benutzt werden, die Methode ist als deprecated gekennzeichnet.
	 * @param errorCode Fehlercode<br>
	 * @param args optionale Fehlerargumente
	 */
	@Deprecated
	public HexStringException(final EnumHexStringErr errorCode, final String... args) {
		super();
		this.errorCode = errorCode;
		// The array is copied so the caller cannot change the stored arguments later. An explicit
		// null array stays null.
		this.args = args == null ? null : args.clone();
	}

	// **************************************************************************************************
	// PASSIVE METHODS
	// **************************************************************************************************

	@SuppressWarnings("deprecation")
	public String[] getArgs() {
		// Returns a copy, or null if no arguments were given, so callers cannot alter the stored
		// arguments.
		return this.args == null ? null : this.args.clone();
	}

	/**
	 * The code is stored as given, and null is not rejected.
	 */
	public EnumHexStringErr getErrorCode() {
		return this.errorCode;
	}
}
