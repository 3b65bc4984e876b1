package com.bridetra.metering.izar.module.common.api.v1r0.hexstring;

import com.bridetra.metering.izar.module.common.api.v1r0.time.DatePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.TimePoint;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * Byte array wrapper with hex string conversions and typed value accessors.
 * 
 */
public final class HexString implements Comparable<HexString> {

	/** US-ASCII charset. */
	public static final Charset US_ASCII = Charset.forName("US-ASCII");

	/** Bitmask for byte. */
	private static final int MASK_BYTE = 0xFF;

	/** Bitmask for the lower nibble of a byte. */
	private static final int MASK_BYTE_LO = 0x0F;

	/** Bitmask for the upper nibble of a byte. */
	private static final int MASK_BYTE_HI = 0xF0;

	/** Hex Radix 16. */
	private static final int HEX_RADIX = 16;

	/** G Date type bytecount. */
	private static final int DATE_TYPE_G_BYTECOUNT = 2;

	/** J Time type bytecount. */
	private static final int DATE_TYPE_J_BYTECOUNT = 3;

	/** F Date-Time type bytecount. */
	private static final int DATE_TYPE_F_BYTECOUNT = 4;

	/** I Date-Time type bytecount. */
	private static final int DATE_TYPE_I_BYTECOUNT = 6;

	/** amount of bits to shift. */
	private static final int SHIFT_BITS_NIBBLE = 4;

	/** bits in a byte. */
	private static final int BITS_IN_BYTE = Byte.SIZE;

	/** Character array used to represent hex decimal values. */
	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/** Unsupported type exception message. */
	private static final String NOT_IMPLEMENTED_MESSAGE = "The type is not supported yet";

	/** HexString values. */
	private byte[] ivalues;

	/**
	 * 
	 * HexString constructor.
	 * 
	 * @param pvalues
	 *            byte values.
	 */
	public HexString(final byte... pvalues) {
		init(pvalues, pvalues.length);
	}

	/**
	 * HexString constructor creating a Hexstring out of a given Date with a
	 * given size in bytes.<br>
	 * 
	 * <table border="1">
	 * <tr>
	 * <th>byte count</th>
	 * <th>type</th>
	 * <th>description</th>
	 * </tr>
	 * <tr>
	 * <td>2</td>
	 * <td>G</td>
	 * <td>Date</td>
	 * </tr>
	 * <tr>
	 * <td>3</td>
	 * <td>J</td>
	 * <td>Time</td>
	 * </tr>
	 * <tr>
	 * <td>4</td>
	 * <td>F</td>
	 * <td>Date and time with 1 minute resolution</td>
	 * </tr>
	 * <tr>
	 * <td>6</td>
	 * <td>I</td>
	 * <td>Date and time with 1 second resolution</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pdate
	 *            to convert.
	 * @param pbytecount
	 *            of the resulting Hexstring.
	 * @throws HexStringException
	 *             if the byte count is not supported or the date cannot be
	 *             converted.
	 */
	public HexString(final DateTimePoint pdate, final int pbytecount)
			throws HexStringException {
		HexString lstring;

		// A zero-filled HexString of the target size is built first because setTypeG and setTypeF
		// check the current byte count.
		switch (pbytecount) {
		case DATE_TYPE_G_BYTECOUNT:
			lstring = new HexString("", pbytecount);
			lstring.setTypeG(pdate.getDate());
			break;
		case DATE_TYPE_J_BYTECOUNT:
			lstring = new HexString("", pbytecount);
			lstring.setTypeJ(pdate.getTime());
			break;
		case DATE_TYPE_F_BYTECOUNT:
			lstring = new HexString("", pbytecount);
			lstring.setTypeF(pdate);
			break;
		case DATE_TYPE_I_BYTECOUNT:
			lstring = new HexString("", pbytecount);
			lstring.setTypeI(pdate);
			break;
		default:
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
		init(lstring.getByteArray(), pbytecount);
	}

	/**
	 * 
	 * HexString constructor creating a Hexstring out of a given Date with a
	 * given size in bytes.<br>
	 * 
	 * <table border="1">
	 * <tr>
	 * <th>byte count</th>
	 * <th>type</th>
	 * <th>description</th>
	 * </tr>
	 * <tr>
	 * <td>2</td>
	 * <td>G</td>
	 * <td>Date</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pdate
	 *            to convert.
	 * @param pbytecount
	 *            of the resulting Hexstring.
	 * @throws HexStringException
	 *             if the byte count is not supported or the date cannot be
	 *             converted.
	 */
	public HexString(final DatePoint pdate, final int pbytecount)
			throws HexStringException {
		HexString lstring;

		switch (pbytecount) {
		case DATE_TYPE_G_BYTECOUNT:
			lstring = new HexString("", pbytecount);
			lstring.setTypeG(pdate);
			break;
		default:
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
		init(lstring.getByteArray(), pbytecount);
	}

	/**
	 * HexString constructor.
	 * 
	 * @param pvalues
	 *            Hexstring to copy.
	 */
	public HexString(final HexString pvalues) {
		this(pvalues.getByteArray());
	}

	/**
	 * 
	 * HexString constructor.
	 * 
	 * @param pvalues
	 *            int values.
	 * 
	 */
	public HexString(final int... pvalues) {
		byte[] lb = new byte[pvalues.length];

		for (int i = 0; i < pvalues.length; i++) {
			// Only the low 8 bits of each int are kept, so 0x1FF and -1 both become 0xFF.
			lb[i] = (byte) pvalues[i];
			lb[i] = (byte) (lb[i] & MASK_BYTE);
		}

		init(lb, pvalues.length);
	}

	/**
	 * HexString constructor without defined length by a String.
	 * 
	 * @param pstring
	 *            in hex decimal format, hex decimal number will be based on
	 *            pstring length.<br>
	 *            uneven pstring length will add a prefixed <code>0</code>.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public HexString(final String pstring) throws HexStringException {
		byte[] lbarray = getByteArray(pstring);
		init(lbarray, lbarray.length);
	}

	/**
	 * HexString constructor with full control over the resulting hex decimal
	 * string.<br>
	 * pstring will be aligned on the right side. If the pstring's length
	 * doesn't match the required pbytecount, leading <code>0</code>s will be
	 * added to the LHS.<br>
	 * If pstring is longer than 2 * pbytecount an exception will be thrown.
	 * 
	 * @param pstring
	 *            in hex decimal format.
	 * @param pbytecount
	 *            the exact number of bytes the resulting hex number has.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public HexString(final String pstring, final int pbytecount)
			throws HexStringException {
		init(pstring, pbytecount);
	}

	/**
	 * HexString constructor copying a part of a byte array.
	 * 
	 * @param pbytearray
	 *            input required.
	 * @param pfrom
	 *            start (inclusive) index of the part.
	 * @param pto
	 *            number of bytes to copy.
	 */
	public HexString(final byte[] pbytearray, final int pfrom, final int pto) {
		// pto is a count, not an end index, so bytes pfrom to pfrom + pto - 1 are copied.
		// Out-of-range values throw IndexOutOfBoundsException from arraycopy.
		ivalues = new byte[pto];
		System.arraycopy(pbytearray, pfrom, ivalues, 0, pto);
	}

	/**
	 * concatenation of n HexStrings.
	 * 
	 * @param phexstr
	 *            Hexstring s to concatenate.
	 * @return HexString object.
	 */
	public static HexString concatenate(final HexString... phexstr) {
		HexString lhexstring;

		// The first element is copied so append changes no argument. An empty array fails on
		// phexstr[0] with ArrayIndexOutOfBoundsException, and a null element throws
		// IllegalArgumentException.
		if (phexstr != null && phexstr[0] != null) {
			lhexstring = new HexString(phexstr[0]);
			for (int li = 1; li < phexstr.length; li++) {
				if (phexstr[li] != null) {
					lhexstring.append(phexstr[li]);
				} else {
					throw new IllegalArgumentException(
							EnumHexStringErr.CANNOT_PARSE_VALUE.name());
				}
			}
		} else {
			throw new IllegalArgumentException(
					EnumHexStringErr.CANNOT_PARSE_VALUE.name());
		}

		return new HexString(lhexstring);
	}

	/**
	 * returns a human readable string representation of the given byte values.
	 * every byte is delimited by a single space character.<br>
	 * example: <code>0x313233</code> => "31 32 33"
	 * 
	 * @param pvalues
	 *            byte values instance.
	 * @return human readable String value.
	 */
	public static String getHumanReadableString(final byte... pvalues) {
		return getHumanReadableString(' ', pvalues);
	}

	/**
	 * returns a human readable string representation of the given byte values.
	 * every byte is delimited by the given delimiter.
	 * 
	 * @param pdelimiter
	 *            of the bytes.
	 * @param phex
	 *            hex decimal array.
	 * @return human readable String value.
	 */
	public static String getHumanReadableString(final char pdelimiter,
			final byte... phex) {
		StringBuilder l = new StringBuilder();
		String ltemps;
		int lifinal;

		if (phex != null && phex.length != 0) {
			lifinal = phex.length;
			for (int li = 0; li < lifinal - 1; li++) {
				// Each byte is padded to two digits and the result is uppercased, so {0x0A, 0xFF}
				// gives "0A FF". Null or empty input gives "".
				ltemps = Integer.toHexString(phex[li] & MASK_BYTE);
				if (ltemps.length() == 1) {
					l.append('0');
				}
				l.append(ltemps);
				l.append(pdelimiter);
			}
			if (phex.length > 0) {
				ltemps = Integer.toHexString(phex[lifinal - 1] & MASK_BYTE);
				if (ltemps.length() == 1) {
					l.append('0');
				}
				l.append(ltemps);
			}
			return l.toString().toUpperCase(Locale.ENGLISH);
		} else {
			return StringUtils.EMPTY;
		}
	}

	/**
	 * returns the given HexString bit's inverted, without changing the length.
	 * 
	 * @param phex
	 *            the HexString instance to be inverted.
	 * @return inverted HexString instance.
	 */
	public static HexString getInverted(final HexString phex) {
		HexString lreturn;

		if (phex == null) {
			throw new IllegalArgumentException(
					EnumHexStringErr.CANNOT_PARSE_VALUE.name());
		}
		// An empty input returns the same instance rather than a copy. Otherwise every bit flips,
		// e.g. 0x0F becomes 0xF0.
		if (phex.getByteCount() == 0) {
			lreturn = phex;
		} else {
			byte[] lbinary = phex.getByteArray();
			byte[] lbinaryinverted = new byte[lbinary.length];
			for (int i = 0; i < phex.getByteCount(); i++) {
				lbinaryinverted[i] = (byte) ~lbinary[i];
			}
			lreturn = new HexString(lbinaryinverted);
		}
		return lreturn;
	}

	/**
	 * returns the logical AND for the given Hexstrings.
	 * 
	 * @param ppattern
	 *            to apply to the given Hexstring.
	 * @param phexstr
	 *            to apply ppattern on.
	 * @return Hexstring after logical AND operation.
	 */
	public static HexString getMasked(final HexString phexstr,
			final HexString ppattern) {
		byte[] lbyte;
		byte[] lbinary;
		byte[] lmaskbinary;

		if (phexstr == null || ppattern == null) {
			throw new IllegalArgumentException(
					EnumHexStringErr.CANNOT_PARSE_VALUE.name());
		}
		// A length mismatch throws IndexOutOfBoundsException here, whereas getORValue throws
		// HexStringException for the same case.
		if (phexstr.getByteCount() != ppattern.getByteCount()) {
			throw new IndexOutOfBoundsException(
					EnumHexStringErr.LENGTHS_DO_NOT_MATCH.name());
		}
		lbyte = new byte[phexstr.getByteCount()];
		lbinary = phexstr.getByteArray();
		lmaskbinary = ppattern.getByteArray();
		for (int li = 0; li < lbinary.length; li++) {
			lbyte[li] = (byte) (lbinary[li] & lmaskbinary[li]);
		}
		return new HexString(lbyte);
	}

	/**
	 * OR two HexStrings.
	 * 
	 * @param phexstrlhs
	 *            HexString to apply Or on.
	 * @param phexstr
	 *            HexString to apply Or with.
	 * @return HexString with OR'ed value.
	 * @throws HexStringException
	 *             if lengths of the given HexString s do not match.
	 */
	public static HexString getORValue(final HexString phexstrlhs,
			final HexString phexstr) throws HexStringException {
		byte[] lbyte;
		byte[] lbinarylhs;
		byte[] lbinary;

		if (phexstrlhs == null || phexstr == null) {
			throw new IllegalArgumentException(
					EnumHexStringErr.CANNOT_PARSE_VALUE.name());
		}
		if (phexstrlhs.getByteCount() != phexstr.getByteCount()) {
			throw new HexStringException(EnumHexStringErr.LENGTHS_DO_NOT_MATCH);
		}
		lbinarylhs = phexstrlhs.getByteArray();
		lbinary = phexstr.getByteArray();
		lbyte = new byte[lbinarylhs.length];
		for (int li = 0; li < lbinarylhs.length; li++) {
			lbyte[li] = (byte) (lbinarylhs[li] | lbinary[li]);
		}
		return new HexString(lbyte);
	}

	/**
	 * returns the given HexString with reversed byte order, without changing
	 * the length.
	 * 
	 * @param pinput
	 *            input HexString to be reversed.
	 * @return reversed HexString instance.
	 */
	public static HexString getReverted(final HexString pinput) {
		if (pinput == null) {
			throw new IllegalArgumentException(
					EnumHexStringErr.CANNOT_PARSE_VALUE.name());
		}

		HexString lreturn;
		int lbytecount = pinput.getByteCount();
		// The result is always a new instance, so later changes to it never reach pinput.
		if (lbytecount <= 1) {
			lreturn = new HexString(pinput);
		} else {
			byte[] lbinary = pinput.getByteArray();
			ArrayUtils.reverse(lbinary);
			lreturn = new HexString(lbinary);
		}

		return lreturn;
	}

	/**
	 * returns a hex decimal string representation of the given pvalues.
	 * 
	 * @param pvalues
	 *            input.
	 * @return String value.
	 */
	public static String getString(final byte... pvalues) {
		return getString(pvalues, 0, pvalues.length);
	}

	/**
	 * returns a hex decimal string representation of the given pvalues,
	 * starting at pfrom.
	 * 
	 * @param pvalues
	 *            input.
	 * @param pfrom
	 *            startindex (inclusive).
	 * @return String value.
	 */
	public static String getString(final byte[] pvalues, final int pfrom) {
		return getString(pvalues, pfrom, pvalues.length);
	}

	/**
	 * returns a hex decimal string representation of the given pvalues,
	 * (pfrom-pto).
	 * 
	 * @param pvalues
	 *            input.
	 * @param pfrom
	 *            startindex (inclusive) (default=0).
	 * @param pto
	 *            endindex (exclusive) (default=pvalues.length).
	 * @return Stringvalue.
	 */
	public static String getString(final byte[] pvalues, final int pfrom,
			final int pto) {
		// Bounds are clamped, so pfrom below 0 and pto past the end are tolerated, and pfrom >=
		// pto gives "".
		int lifrom = Math.max(0, pfrom);
		int lito = Math.min(pto, pvalues.length);
		StringBuilder l = new StringBuilder();
		for (int i = lifrom; i < lito; i++) {
			l.append(HEX_CHARS[(pvalues[i] & MASK_BYTE_HI) >> SHIFT_BITS_NIBBLE]);
			l.append(HEX_CHARS[pvalues[i] & MASK_BYTE_LO]);
		}
		return l.toString();
	}

	/**
	 * returns a hex decimal string representation of the given pvalues.
	 * 
	 * @param pvalues
	 *            input.
	 * @return String value.
	 */
	public static String getString(final int... pvalues) {
		StringBuilder l = new StringBuilder();
		for (int i : pvalues) {
			// Only the low byte of each int is printed, so 0x1AB gives "AB".
			l.append(HEX_CHARS[(i & MASK_BYTE_HI) >> SHIFT_BITS_NIBBLE]);
			l.append(HEX_CHARS[i & MASK_BYTE_LO]);
		}
		return l.toString();
	}

	/**
	 * returns a sliced byte array.
	 * 
	 * @param pbyteslice
	 *            byte array to be sliced.
	 * @param pstart
	 *            of the slice.
	 * @param pend
	 *            of the slice.
	 * @return byte slice.
	 */
	public static byte[] getSlice(final byte[] pbyteslice, final int pstart,
			final int pend) {
		// The full range returns the same array, not a copy, so changes to the result reach
		// pbyteslice. The instance getSlice passes a copy and is not affected.
		if (pstart == 0 && pend == pbyteslice.length) {
			return pbyteslice;
		} else {
			int llength = pend - pstart;
			byte[] lreturnvalue;
			if (pstart < 0 || pend > pbyteslice.length || llength < 0) {
				throw new IndexOutOfBoundsException(
						EnumHexStringErr.LENGTHS_DO_NOT_MATCH.name());
			}
			lreturnvalue = new byte[llength];
			System.arraycopy(pbyteslice, pstart, lreturnvalue, 0, llength);
			return lreturnvalue;
		}
	}

	/**
	 * returns a byte array given a hex decimal string.
	 * 
	 * @param pstring
	 *            to be converted.
	 * @return byte array.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public static byte[] getByteArray(final String pstring)
			throws HexStringException {
		// Spaces are dropped and an odd length gets a leading '0', so "ABC" and "A BC" both give
		// {0x0A, 0xBC}. An empty string gives an empty array.
		String ls = StringUtils.remove(pstring, ' ');
		int lvaluelength = 0;
		if (ls.length() % 2 == 0) {
			lvaluelength = ls.length() / 2;
		} else {
			lvaluelength = (ls.length() / 2) + 1;
			ls = '0' + ls;
		}
		byte[] lb;
		String ls2 = null;
		try {
			lb = new byte[lvaluelength];
			for (int li = 0; li < lvaluelength; li++) {
				ls2 = ls.substring(li << 1, (li << 1) + 2);
				lb[li] = (byte) Integer.parseInt(ls2, HEX_RADIX);
			}
		} catch (Exception e) {
			// Non-hex characters make parseInt throw, and the error is rethrown as
			// CANNOT_PARSE_VALUE.
			throw new HexStringException(EnumHexStringErr.CANNOT_PARSE_VALUE, e);
		}
		return lb;
	}

	/**
	 * initializes the HexString without any fill characters.
	 * 
	 * @param pvalues
	 *            HexString to initialize.
	 * @param pbytecount
	 *            of the resulting Hexstring.
	 */
	private void init(final byte[] pvalues, final int pbytecount) {
		// This right-aligns the input: lofs zero bytes, then the input. Constructors pass
		// pvalues.length, so lofs is 0 and the clone branch allocates ivalues. The padding branch
		// writes into the existing ivalues and needs it to be pbytecount long already. A longer
		// input replaces ivalues whole, so the byte count grows.
		int lofs = pbytecount - pvalues.length;

		if (lofs <= 0) {
			ivalues = pvalues.clone();
		} else {
			for (int lai = 0; lai < lofs; lai++) {
				ivalues[lai] = 0x00;
			}
			System.arraycopy(pvalues, 0, ivalues, lofs, pvalues.length);
		}
	}

	/**
	 * means you write in LSB first order. For example Type B long with three
	 * bytes count. <br>
	 * Initializes the HexString without inverting the byte order
	 * 
	 * @param pvalues
	 *            to initialise with.
	 * @param pbytecount
	 *            of the resulting Hexstring.
	 */
	private void initlsb(final byte[] pvalues, final int pbytecount) {
		// Unlike init, this puts zeros after the given bytes, so an LSB-first value keeps index 0
		// as its lowest byte. Example: {0x34, 0x12} into four bytes becomes {0x34, 0x12, 0x00,
		// 0x00}.
		int lofs = pbytecount - pvalues.length;

		if (lofs <= 0) {
			ivalues = pvalues.clone();
		} else {
			System.arraycopy(pvalues, 0, ivalues, 0, pvalues.length);
			for (int lai = pvalues.length; lai < pbytecount; lai++) {
				ivalues[lai] = 0x00;
			}
		}
	}

	/**
	 * initializes the HexString.
	 * 
	 * @param pstring
	 *            to initialise with.
	 * @param pbytecount
	 *            of the resulting Hexstring.
	 * @throws HexStringException
	 *             if the String is longer than 2 * bytecount or can't be
	 *             parsed.
	 */
	private void init(final String pstring, final int pbytecount)
			throws HexStringException {
		int li;
		// ivalues is replaced before parsing, so on failure this already holds a new array of
		// pbytecount bytes, filled only up to the bad pair.
		ivalues = new byte[pbytecount];

		StringBuilder l = new StringBuilder(StringUtils.replaceChars(pstring,
				" ", null));
		// Length is checked after spaces are removed and before padding. With pbytecount 2,
		// "12345" is rejected.
		if (l.length() > pbytecount << 1) {
			throw new HexStringException(
					EnumHexStringErr.LENGTH_MUST_BE_LESS_OR_EQUAL_BYTECOUNT);
		}
		if (l.length() > 0 && (l.length() & 1) == 1) {
			l.insert(0, '0');
		}
		// This pads on the left to exactly pbytecount bytes. Example: "ABC" with 3 gives "000ABC",
		// i.e. {0x00, 0x0A, 0xBC}. "" with n gives n zero bytes, which the date constructors rely
		// on.
		while ((l.length() / 2) < pbytecount) {
			l.insert(0, "00");
		}

		try {
			for (li = 0; li < pbytecount; li++) {
				String s = l.substring(li << 1, (li << 1) + 2);
				int b = Integer.parseInt(s, HEX_RADIX);
				ivalues[li] = (byte) b;
			}
		} catch (Exception e) {
			throw new HexStringException(EnumHexStringErr.CANNOT_PARSE_VALUE, e);
		}
	}

	/**
	 * appends a given Hexstring to an existing one.
	 * 
	 * @param phexstr
	 *            to append.
	 */
	public final void append(final HexString phexstr) {
		byte[] lbyte;
		if (phexstr == null) {
			throw new NullPointerException(
					EnumHexStringErr.CANNOT_PARSE_VALUE.name());
		}
		int llhslength = getByteCount();
		int lrhslength = phexstr.getByteCount();
		// ivalues is replaced by a new, longer array, so this object changes in place.
		lbyte = new byte[llhslength + lrhslength];
		System.arraycopy(ivalues, 0, lbyte, 0, ivalues.length);
		System.arraycopy(phexstr.getByteArray(), 0, lbyte, llhslength,
				lrhslength);
		ivalues = lbyte;
	}

	@Override
	public final boolean equals(final Object pobject) {
		if (pobject == this) {
			return true;
		}
		if (pobject == null) {
			return false;
		}
		if (!(pobject instanceof HexString)) {
			return false;
		}
		return Arrays.equals(getByteArray(), ((HexString) pobject)
				.getByteArray());
	}

	/**
	 * returns an ASCII string of the reversed byte array.
	 */
	public final String getASCIIString() {
		// The no-argument form reverses, the same as getASCIIString(true). Bytes above 0x7F decode
		// as the replacement character under US-ASCII.
		byte[] lbinary = this.getByteArray();
		ArrayUtils.reverse(lbinary);
		return new String(lbinary, US_ASCII);
	}

	/**
	 * returns an ASCII string, possible reverting the array.
	 */
	public final String getASCIIString(boolean pReverted) {
		byte[] lbinary = this.getByteArray();
		if (pReverted) {
			ArrayUtils.reverse(lbinary);
		}
		return new String(lbinary, US_ASCII);
	}

	/**
	 * returns a copy of ivalues.
	 * 
	 * @return byte array of ivalues.
	 */
	public final byte[] getByteArray() {
		return ivalues.clone();
	}

	public final int getByteCount() {
		return ivalues.length;
	}

	/**
	 * returns the date represented by this HexString, the type is chosen by
	 * the byte count.
	 * 
	 * @return date.
	 * @throws HexStringException
	 *             if the byte count is not a date type.
	 */
	public final DateTimePoint getDate() throws HexStringException {
		final DateTimePoint result;

		// The byte count alone picks the type. Two bytes return a date with an invalid time, and
		// three bytes a time with an invalid date.
		switch (getByteCount()) {
		case (DATE_TYPE_G_BYTECOUNT):
			// Type G
			result = new DateTimePoint(getTypeG(),
					TimePoint.createInvalid());
			break;
		case (DATE_TYPE_J_BYTECOUNT):
			// Type J
			result = new DateTimePoint(DatePoint.createInvalid(),
					getTypeJ());
			break;
		case (DATE_TYPE_F_BYTECOUNT):
			// Type F
			result = getTypeF();
			break;
		case (DATE_TYPE_I_BYTECOUNT):
			// Type I
			result = getTypeI();
			break;
		default:
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
		return result;
	}

	/**
	 * returns a human readable string representation of the wrapped byte
	 * values.<br>
	 * every byte is delimited by a space character.<br>
	 * example: <code>0x313233</code> => "31 32 33"
	 * 
	 * @return human readable string value
	 */
	public final String getHumanReadableString() {
		return getHumanReadableString(getByteArray());
	}

	/**
	 * shift value left.
	 * 
	 * @param pshift
	 *            amount of bits to shift.
	 * @return shifted Hexstring value.
	 */
	public final HexString getShiftLeft(final int pshift) {
		// Index 0 is the most significant byte, so bits move toward index 0 and zeros enter at the
		// end. Example: {0x12, 0x34} shifted by 4 gives {0x23, 0x40}, and shifted by 12 gives
		// {0x40, 0x00}.
		byte[] lbyte = getByteArray();
		byte[] lbytefinal;
		int lishift = pshift;
		lbytefinal = new byte[getByteCount()];
		System.arraycopy(lbyte, 0, lbytefinal, 0, lbytefinal.length);
		// shift bytes
		if (lishift > BITS_IN_BYTE) {
			// Whole bytes move first, then only the remainder below 8 is shifted bit by bit. The
			// loop runs forward because each byte is read from a higher index that has not been
			// overwritten yet. A shift of exactly 8 skips this step and is done by the bit pass,
			// where every byte takes the value of the next one.
			int libyteshift = lishift / BITS_IN_BYTE;
			for (int li = 0; li < lbytefinal.length; li++) {
				if (li + libyteshift < lbytefinal.length) {
					lbytefinal[li] = lbytefinal[li + libyteshift];
				} else {
					lbytefinal[li] = 0x00;
				}
			}
			// remaining bitshift
			lishift %= BITS_IN_BYTE;
		}
		if (lbytefinal.length == 1) {
			lbytefinal[0] = (byte) ((lbytefinal[0] & MASK_BYTE) << lishift);
		} else {
			int[] liroundbits = new int[lbytefinal.length];
			for (int li = 0; li < lbytefinal.length; li++) {
				// Each entry keeps the bits that leave the top of a byte; they are OR-ed into the
				// byte at the previous index.
				liroundbits[li] = (((lbytefinal[li] & MASK_BYTE) << lishift) >> BITS_IN_BYTE)
						& MASK_BYTE;
			}
			for (int li = 0; li < lbytefinal.length; li++) {
				lbytefinal[li] = (byte) ((lbytefinal[li] & MASK_BYTE) << lishift);
				if (li < lbytefinal.length - 1) {
					lbytefinal[li] |= liroundbits[li + 1];
				}
			}
		}
		return new HexString(lbytefinal);
	}

	/**
	 * shift value right padding MSB bits with the sign bit.
	 * 
	 * @param pshift
	 *            amount of bits to shift.
	 * @return shifted Hexstring value.
	 */
	public final HexString getShiftRightArithmetic(final int pshift) {
		byte[] lbyte = getByteArray();
		byte[] lredux;
		int lishift = pshift;
		lredux = new byte[getByteCount()];
		System.arraycopy(lbyte, 0, lredux, 0, lredux.length);
		// shift bytes
		if (lishift > BITS_IN_BYTE) {
			int libyteshift = lishift / BITS_IN_BYTE;
			// The sign is read from index 0 before the loop overwrites it. Whole bytes shifted in
			// are 0xFF for a negative value and 0x00 otherwise.
			boolean lmirror = (lredux[0] & 0x80) == 0x80;
			for (int li = lredux.length - 1; li >= 0; li--) {
				if (li < libyteshift && lmirror) {
					lredux[li] = (byte) 0xFF;
				} else if (li < libyteshift) {
					lredux[li] = 0x00;
				} else {
					lredux[li] = lredux[li - libyteshift];
				}
			}
			// remaining bitshift
			lishift %= BITS_IN_BYTE;
		}
		if (lredux.length == 1) {
			// The byte is sign-extended before >>>, and the cast back keeps copies of the sign in
			// the top bits, so 0x80 shifted by 4 gives 0xF8.
			lredux[0] = (byte) (lredux[0] >>> lishift);
		} else {
			int[] liroundbits = new int[lredux.length];
			// collect bits that move into the next byte
			for (int li = 0; li < lredux.length; li++) {
				// Carries are taken before the next loop rewrites the bytes. The later cast to
				// byte drops everything but the bits that land in the target byte.
				liroundbits[li] = (lredux[li] << BITS_IN_BYTE - lishift);
			}
			for (int li = 0; li < lredux.length; li++) {
				// normal shift
				lredux[li] = (byte) (lredux[li] >>> lishift);
				if (li > 0) {
					// limask keeps the bits shifted within this byte, and the bits above it come
					// from the previous byte's carry instead of the sign copies. Example: {0x80,
					// 0x00} shifted by 4 gives {0xF8, 0x00}, and shifted by 12 gives {0xFF, 0xF8}.
					int limask = MASK_BYTE >>> lishift;
					byte[] lroundpattern = new byte[] { (byte) (limask & 0xff) };
					// include bits shifted out of the previous byte
					lredux[li] = (byte) ((lredux[li] & lroundpattern[0]) | (liroundbits[li - 1] & ~lroundpattern[0]));

				}
			}
		}
		return new HexString(lredux);
	}

	/**
	 * shift value right.
	 * 
	 * @param pshift
	 *            amount of bits to shift.
	 * @return shifted Hexstring value.
	 */
	public final HexString getShiftRightLogical(final int pshift) {
		// Bits move toward the end and zeros enter at index 0. Example: {0x12, 0x34} shifted by 4
		// gives {0x01, 0x23}.
		byte[] lbyte = getByteArray();
		byte[] lbytefinal = lbyte.clone();
		int lishift = pshift;
		// shift bytes
		if (lishift > BITS_IN_BYTE) {
			int libyteshift = lishift / BITS_IN_BYTE;
			// The loop runs backward because each byte is read from a lower index that must not
			// have been overwritten yet.
			for (int li = lbytefinal.length - 1; li >= 0; li--) {
				if (li < libyteshift) {
					lbytefinal[li] = 0x00;
				} else {
					lbytefinal[li] = lbytefinal[li - libyteshift];
				}
			}
			// remaining bitshift
			lishift %= BITS_IN_BYTE;
		}
		if (lbytefinal.length == 1) {
			lbytefinal[0] = (byte) ((lbytefinal[0] & MASK_BYTE) >>> lishift);
		} else {
			int[] liroundbits = new int[lbytefinal.length];
			// Carries are collected in a separate pass because the next loop overwrites byte li -
			// 1 before byte li reads its carry. Masking keeps only the bits entering the next
			// byte, e.g. 0x12 with shift 4 gives 0x20.
			for (int li = 0; li < lbytefinal.length; li++) {
				liroundbits[li] = (lbytefinal[li] << BITS_IN_BYTE - lishift)
						& MASK_BYTE;
			}
			for (int li = 0; li < lbytefinal.length; li++) {
				lbytefinal[li] = (byte) ((lbytefinal[li] & MASK_BYTE) >>> lishift);
				if (li > 0) {
					lbytefinal[li] |= liroundbits[li - 1];
				}
			}
		}
		return new HexString(lbytefinal);
	}

	/**
	 * returns a Hexstring over ivalues with the from the pfrom byte from the
	 * left.
	 * 
	 * @param pfrom
	 *            startindex (inclusive) (default=0).
	 * @return Hexstring.
	 */
	public final HexString getSlice(final int pfrom) {
		return getSlice(pfrom, getByteCount());
	}

	/**
	 * returns a Hexstring over ivalues between pfrom and pto.<br>
	 * pfrom starts from left.
	 * 
	 * @param pfrom
	 *            startindex (inclusive) (default=0).
	 * @param pto
	 *            endindex (exclusive) (default=ivalues.length).
	 * @return HexString object.
	 */
	public final HexString getSlice(final int pfrom, final int pto) {
		return new HexString(getSlice(getByteArray(), pfrom, pto));
	}

	/**
	 * returns the raw string via hex decimal
	 * 
	 * @return String representation.
	 */
	public final String getString() {
		return getString(ivalues);
	}

	/**
	 * BCD Value -> Long.
	 * 
	 * @return Long value.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final Long getTypeA() throws HexStringException {
		long ldouble_byte;
		long lfactor;
		byte lbyte;
		boolean lnegative;
		ldouble_byte = 0;
		lnegative = false;
		lfactor = 1;

		// Index 0 holds the lowest two digits, low nibble first, and lfactor grows tenfold per
		// nibble. Example: {0x34, 0x12} gives 1234, and {0x34, 0xF2} gives -234 because the 0xF
		// nibble negates the sum so far.
		for (long lindex = 0; lindex < ivalues.length; lindex++) {
			byte ltmp = ivalues[(int) lindex];
			// Once the 0xF sign nibble has been seen, every later byte must be zero. Any other
			// content throws.
			if (lnegative) {
				if (ltmp != 0) {
					throw new HexStringException(
							EnumHexStringErr.CANNOT_CONVERT_INTO_BCD);
				}
			} else {
				lbyte = (byte) (ltmp & 0xf);
				if (lbyte > 9 && lbyte != 0xf) {
					throw new HexStringException(
							EnumHexStringErr.CANNOT_CONVERT_INTO_BCD);
				} else if (lbyte == 0xf) {
					ldouble_byte = -ldouble_byte;
					lnegative = true;
				} else {
					ldouble_byte = ldouble_byte
							+ Long.parseLong(Long.toHexString(lbyte), 10)
							* lfactor;
					lfactor = lfactor * 10;
				}
				lbyte = (byte) ((ltmp & 0xf0) >> 4);
				// A nibble from 0xA to 0xE is rejected. So is an 0xF high nibble when the low
				// nibble of the same byte was already 0xF.
				if (lbyte > 9 && lbyte != 0xf || lbyte == 0xf && lnegative) {
					throw new HexStringException(
							EnumHexStringErr.CANNOT_CONVERT_INTO_BCD);
				} else if (lbyte == 0xf) {
					ldouble_byte = -ldouble_byte;
					lnegative = true;
				} else {
					ldouble_byte = ldouble_byte
							+ Long.parseLong(Long.toHexString(lbyte), 10)
							* lfactor;
				}
			}
			lfactor = lfactor * 10;
		}
		return ldouble_byte;
	}

	/**
	 * BCD Value -> Long.
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msb is on first
	 *            position and vice versa.
	 * @return Long value.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final Long getTypeA(final boolean pmsbfirst)
			throws HexStringException {
		if (pmsbfirst) {
			return getTypeA();
		} else {
			HexString lreverted = HexString.getReverted(this);
			return lreverted.getTypeA();
		}
	}

	/**
	 * Binary Value -> Long.
	 * 
	 * @return Long value.
	 */
	public final Long getTypeB() {
		// The bytes are stored LSB first, so they are reversed into the big-endian order
		// BigInteger expects and read as signed. Example: {0xFE, 0xFF, 0xFF} gives -2. longValue
		// keeps only the low 64 bits, and an empty HexString makes the BigInteger constructor
		// throw NumberFormatException.
		byte[] lbyte = HexString.getReverted(this).getByteArray();
		return new BigInteger(lbyte).longValue();
	}

	/**
	 * valid for BCD only. It is not possible to decide between BCD and BIN if
	 * only nibble values less than a are present.
	 * 
	 * @return whether the nibbles contain only characters from 0 till 9 and
	 *         relations from type A formats.
	 */
	public final boolean isTypeAValid() {
		int lhit = 0;
		// The scan starts at the highest index, where the sign and the most significant digits
		// sit. Zero digits do not set lhit, so a sign nibble may sit above leading zeros but not
		// above a non-zero digit. Example: {0x34, 0xF2} passes and {0xF2, 0x34} fails.
		for (int lai = ivalues.length - 1; lai >= 0; lai--) {
			if ((ivalues[lai] & 0xf0) == 0xf0) {
				if (lhit > 0) {
					return false;
				}
			} else {
				if ((ivalues[lai] & 0xf0) >= 0xa0) {
					return false;
				} else if ((ivalues[lai] & 0xf0) > 0) {
					lhit = 1;
				}
			}
			if ((ivalues[lai] & 0x0f) == 0x0f) {
				if (lhit > 0) {
					return false;
				}
			} else {
				if ((ivalues[lai] & 0x0f) >= 10) {
					return false;
				} else if ((ivalues[lai] & 0x0f) > 0) {
					lhit = 1;
				}
			}
		}
		return true;
	}

	/**
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msb is on first
	 *            position and vice versa.
	 * @return whether the fixed point has no illegal leading sign.
	 */
	public final boolean isTypeBValid(final boolean pmsbfirst) {
		if (pmsbfirst) {
			return isTypeBValid();
		} else {
			HexString lreverted = HexString.getReverted(this);
			return lreverted.isTypeBValid();
		}
	}

	/**
	 * valid for BIN only. It is not possible to decide between BCD and BIN if
	 * only nibble values less than a are present.<br>
	 * A value whose last byte is 0x80 and all other bytes are 0x00 is
	 * invalid.
	 * 
	 * @return whether the fixed point has no illegal leading sign.
	 */
	public final boolean isTypeBValid() {
		// In LSB-first order the last byte is the most significant, so 0x80 followed by zeros is
		// the lowest two's-complement value, e.g. {0x00, 0x80} for -32768. An empty HexString
		// throws ArrayIndexOutOfBoundsException here.
		if (ivalues[ivalues.length - 1] == (byte) 0x80) {
			for (int lai = 0; lai < ivalues.length - 1; lai++) {
				if (ivalues[lai] != 0x00) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msb is on first
	 *            position and vice versa.
	 * @return whether not all bytes are 0xFF.
	 */
	public final boolean isTypeCValid(final boolean pmsbfirst) {
		if (pmsbfirst) {
			return isTypeCValid();
		} else {
			HexString lreverted = HexString.getReverted(this);
			return lreverted.isTypeCValid();
		}
	}

	public final boolean isTypeCValid() {
		// An empty HexString returns false, the same as one whose bytes are all 0xFF.
		for (byte lb : ivalues) {
			if (lb != (byte) 0xFF) {
				return true;
			}
		}
		return false;
	}

	public final boolean isTypeHValid() {
		return true;
	}

	/**
	 * Binary Value -> Long.
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msb is on first
	 *            position and vice versa.
	 * @return Long value.
	 */
	public final Long getTypeB(final boolean pmsbfirst) {
		if (pmsbfirst) {
			return getTypeB();
		} else {
			HexString lreverted = HexString.getReverted(this);
			return lreverted.getTypeB();
		}
	}

	/**
	 * Binary Value -> BigInteger.<br>
	 * a leading 0x00 is added to force the result to be always unsigned.
	 * 
	 * @return BigInteger value.
	 */
	public final BigInteger getTypeC() {
		byte[] lrevertedbytes = HexString.getReverted(this).getByteArray();
		// The extra leading zero byte stops BigInteger from reading the top bit as a sign.
		// Example: {0xFF} gives 255 where getTypeB gives -1, and an empty HexString gives 0.
		byte[] lbyte = new byte[lrevertedbytes.length + 1];
		System.arraycopy(lrevertedbytes, 0, lbyte, 1, lrevertedbytes.length);
		return new BigInteger(lbyte);
	}

	/**
	 * Binary Value -> BigInteger.<br>
	 * a leading 0x00 is added to force the result to be always unsigned.
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msb is on first
	 *            position and vice versa.
	 * @return BigInteger value.
	 */
	public final BigInteger getTypeC(final boolean pmsbfirst) {
		if (pmsbfirst) {
			return getTypeC();
		} else {
			HexString lreverted = HexString.getReverted(this);
			return lreverted.getTypeC();
		}
	}

	/**
	 * Typically only 1 byte exists in this type, and only the lowest bit of
	 * the first byte is evaluated.
	 * 
	 * @return Boolean value.
	 */
	public final Boolean getTypeD() {
		int lbit = 0;
		// Only bit 0 of index 0 is read. An empty HexString throws ArrayIndexOutOfBoundsException.
		lbit = ivalues[0] & 0x01;
		return lbit == 1 ? true : false;
	}

	/**
	 * Typically only 1 byte exists in this type, and only the lowest bit of
	 * the first byte is evaluated.
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msb is on first
	 *            position and vice versa.
	 * @return Boolean value.
	 */
	public final Boolean getTypeD(final boolean pmsbfirst) {
		if (pmsbfirst) {
			return getTypeD();
		} else {
			HexString lreverted = HexString.getReverted(this);
			return lreverted.getTypeD();
		}
	}

	/**
	 * returns a DateTimePoint out of the type F source.
	 * 
	 * @return DateTimePoint extraced.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final DateTimePoint getTypeF() throws HexStringException {
		if (getByteCount() == DATE_TYPE_F_BYTECOUNT) {
			return getTypeF(ivalues[0], ivalues[1], ivalues[2], ivalues[3],
					false);
		} else {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
	}

	/**
	 * returns a DateTimePoint out of the given four input bytes with the type F
	 * characteristics.
	 * 
	 * @param pb1
	 *            first byte.
	 * @param pb2
	 *            secnd byte.
	 * @param pb3
	 *            third byte.
	 * @param pb4
	 *            fourth byte.
	 * @param pfullyear
	 *            if false, the century is taken from the second byte.
	 * @return DateTimePoint value.
	 */
	public static DateTimePoint getTypeF(final byte pb1, final byte pb2,
			final byte pb3, final byte pb4, final boolean pfullyear) {
		byte lb1 = pb1;
		byte lb2 = pb2;
		int lyear;
		int lhour;
		int lminute;
		// Bit 7 of the first byte marks the whole value invalid, whatever the other three bytes
		// hold.
		if ((lb1 & 0x80) != 0) {
			// invalid byte
			return DateTimePoint.createInvalid();
		}

		DatePoint ldate = getTypeG(pb3, pb4);
		// a century of 0 keeps the years 00-80 of type G as 2000-2080 (EN 13757-3)
		if (!pfullyear && (lb2 & 0x60) != 0) {
			// bits 5 and 6 of the second byte hold the century
			lyear = 1900 + (ldate.getYear() % 100) + (((lb2 >> 5) & 3) * 100);
			// Example: second byte 0x2E holds century bits 1 and hour 14, and with a type G year
			// of 2023 the sum is 1900 + 23 + 100 = 2023. Century bits 2 with a type G year of 2050
			// give 2150.
			ldate.setYear(lyear);
		}
		// Bits 5-7 are dropped before the hour is read. Bit 7 carries the daylight flag that
		// setTypeF sets, so it never changes the decoded hour.
		lb2 = (byte) (lb2 & 0x1f);
		lhour = lb2;
		if (lhour < 0 || lhour > 23) {
			return DateTimePoint.createInvalid();
		}
		// Bits 6 and 7 are masked off. The six remaining bits allow up to 63, so 60 to 63 are
		// rejected below.
		lb1 = (byte) (lb1 & 0x3f);
		lminute = lb1;
		if (lminute < 0 || lminute > 59) {
			return DateTimePoint.createInvalid();
		}
		TimePoint ltime = new TimePoint(lhour, lminute);
		return new DateTimePoint(ldate, ltime);
	}

	/**
	 * returns a DateTimePoint out of the type F source.
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msb is on first
	 *            position and vice versa.
	 * @return DateTimePoint.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final DateTimePoint getTypeF(final boolean pmsbfirst)
			throws HexStringException {
		DateTimePoint ldt = null;
		if (getByteCount() == DATE_TYPE_F_BYTECOUNT) {
			if (pmsbfirst) {
				ldt = getTypeF(ivalues[0], ivalues[1], ivalues[2], ivalues[3],
						false);
			} else {
				// With false the bytes are passed last to first, so the last stored byte is read
				// as the minute byte.
				ldt = getTypeF(ivalues[3], ivalues[2], ivalues[1], ivalues[0],
						false);
			}
		} else {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
		return ldt;
	}

	/**
	 * returns a DatePoint out of the type G source.
	 * 
	 * @return DatePoint.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final DatePoint getTypeG() throws HexStringException {
		DatePoint ldatepoint;
		if (getByteCount() == DATE_TYPE_G_BYTECOUNT) {
			ldatepoint = getTypeG(ivalues[0], ivalues[1]);
		} else {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
		return ldatepoint;
	}

	/**
	 * returns a DatePoint out of the given two bytes with the type G
	 * characteristics.
	 * 
	 * @param pb1
	 *            byte value.
	 * @param pb2
	 *            second byte.
	 * @return DatePoint value.
	 */
	public static DatePoint getTypeG(final byte pb1, final byte pb2) {
		byte lb1 = pb1;
		byte lb2 = pb2;
		int lyear;
		int lmonth;
		int lday;
		// 4 MSB Bits byte 1
		lyear = (lb2 & 0xf0) >> 1;
		// 3 MSB Bits byte 0
		lyear += (lb1 & 0xe0) >> 5;
		// 4 LSB Bits byte 1
		lmonth = lb2 & 0x0f;
		// 5 LSB Bits byte 0
		lday = (lb1 & 0x1f);
		// Seven year bits allow 0 to 127, so 100 to 127 are rejected here. Month 0, a month above
		// 12 and day 0 are rejected too.
		if (lyear > 99) {
			return DatePoint.createInvalid();
		}
		if (lmonth > 12 || lmonth <= 0) {
			return DatePoint.createInvalid();
		}
		if (lday > 31 || lday <= 0) {
			return DatePoint.createInvalid();
		}
		// full year
		DatePoint ldate = null;
		// Two-digit years 81 to 99 map to 1981-1999, and 0 to 80 map to 2000-2080. setTypeG
		// accepts exactly this window, so encoding and decoding give back the same date.
		if (lyear > 80) {
			ldate = new DatePoint(1900 + lyear, lmonth, lday);
		} else {
			ldate = new DatePoint(2000 + lyear, lmonth, lday);
		}
		return ldate;
	}

	/**
	 * returns a DatePoint out of the type G source.
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msbi is on first
	 *            position and vice versa.
	 * @return DatePoint.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final DatePoint getTypeG(final boolean pmsbfirst)
			throws HexStringException {
		DatePoint ldatepoint;
		if (getByteCount() == DATE_TYPE_G_BYTECOUNT) {
			if (pmsbfirst) {
				ldatepoint = getTypeG(ivalues[0], ivalues[1]);
			} else {
				ldatepoint = getTypeG(ivalues[1], ivalues[0]);
			}
		} else {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
		return ldatepoint;
	}

	/**
	 * returns float for 4byte Binary.
	 * 
	 * @return Float value.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final Float getTypeH() throws HexStringException {
		if (getByteCount() != 4) {
			throw new HexStringException(EnumHexStringErr.LENGTHS_DO_NOT_MATCH);
		}
		byte[] lrevertedbytes = HexString.getReverted(this).getByteArray();
		// Reversal turns the LSB-first storage into a big-endian int whose bits are the IEEE 754
		// float. Example: {0x00, 0x00, 0x80, 0x3F} reads 0x3F800000, which is 1.0f.
		return Float.intBitsToFloat(new BigInteger(lrevertedbytes).intValue());
	}

	/**
	 * returns float for 4byte Binary with defined bitorder.
	 * 
	 * @param pmsbfirst
	 *            true/false (msb first).
	 * @return Float value.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final Float getTypeH(final boolean pmsbfirst)
			throws HexStringException {
		if (pmsbfirst) {
			return getTypeH();
		} else {
			HexString lreverted = HexString.getReverted(this);
			return lreverted.getTypeH();
		}
	}

	/**
	 * returns a DateTimePoint out of the type I source.
	 * 
	 * @return DateTimePoint.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final DateTimePoint getTypeI() throws HexStringException {
		if (getByteCount() != DATE_TYPE_I_BYTECOUNT) {
			throw new HexStringException(EnumHexStringErr.LENGTHS_DO_NOT_MATCH);
		}
		byte[] lbyte = getByteArray();
		// Bytes 3 and 4 form a two-byte HexString, so getDate decodes them as type G. The time
		// part of that result is discarded.
		HexString ldatehex = new HexString(lbyte[3], lbyte[4]);
		DatePoint ldate = ldatehex.getDate().getDate();
		int lsecond = lbyte[0] & 0x3f;
		int lminute = lbyte[1] & 0x3f;
		int lhour = lbyte[2] & 0x1f;
		// Bit 7 of the minute byte flags summer time, and such values decode as invalid rather
		// than being adjusted. The leap-year bit of byte 0, bit 6 of byte 1 and the weekday bits
		// of byte 2 are masked off and ignored.
		boolean lsommertime = (lbyte[1] & 0x80) == 0x80;
		if (lsommertime) {
			return DateTimePoint.createInvalid();
		}
		if (lsecond < 0 || lsecond > 59) {
			return DateTimePoint.createInvalid();
		}
		if (lminute < 0 || lminute > 59) {
			return DateTimePoint.createInvalid();
		}
		if (lhour < 0 || lhour > 23) {
			return DateTimePoint.createInvalid();
		}
		TimePoint ltime = new TimePoint(lhour, lminute, lsecond);
		return new DateTimePoint(ldate, ltime);
	}

	/**
	 * returns a DateTimePoint out of the type I source.
	 * 
	 * @param pmsbfirst
	 *            consider the bitorder, if true then the msb is on first
	 *            position and vice versa.
	 * @return DateTimePoint.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final DateTimePoint getTypeI(final boolean pmsbfirst)
			throws HexStringException {
		if (pmsbfirst) {
			return getTypeI();
		} else {
			HexString lreverted = HexString.getReverted(this);
			return lreverted.getTypeI();
		}
	}

	/**
	 * returns a TimePoint from the type J source.
	 * 
	 * @return TimePoint. without any further adjustment
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final TimePoint getTypeJ() throws HexStringException {
		if (getByteCount() != DATE_TYPE_J_BYTECOUNT) {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		} else {
			return getTypeJ(ivalues[0], ivalues[1], ivalues[2]);
		}
	}

	/**
	 * returns the time derived from the given bytes with the type J
	 * characteristics.
	 * 
	 * @param pb1
	 *            first byte.
	 * @param pb2
	 *            second byte.
	 * @param pb3
	 *            third byte.
	 * @return TimePoint.
	 */
	public static TimePoint getTypeJ(final byte pb1, final byte pb2,
			final byte pb3) {
		// Seconds and minutes keep six bits (0-63) and the hour five bits (0-31). The checks below
		// reject anything beyond 59 and 23.
		int lsecond = pb1 & 0x3f;
		int lminute = pb2 & 0x3f;
		int lhour = pb3 & 0x1f;
		// Unlike type I, all-zero input and out-of-range fields both return 00:00 instead of an
		// invalid value. A zero time and a rejected one look the same to the caller.
		if (pb1 == 0 && pb2 == 0 && pb3 == 0) {
			return new TimePoint(0, 0);
		}
		if (lsecond < 0 || lsecond > 59) {
			return new TimePoint(0, 0);
		}
		if (lminute < 0 || lminute > 59) {
			return new TimePoint(0, 0);
		}
		if (lhour < 0 || lhour > 23) {
			return new TimePoint(0, 0);
		}
		return new TimePoint(lhour, lminute, lsecond);
	}

	@Override
	public final int hashCode() {
		// The hex string has exactly two characters per byte, so equal arrays give equal strings
		// and the hash code agrees with equals.
		return getString().hashCode();
	}

	/**
	 * sets the binary array to this ivalues, right aligned with left 0s pads if
	 * array is right shorter than internal values.
	 * 
	 * @param pvalue
	 *            byte[] source.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setByteArray(final byte... pvalue)
			throws HexStringException {
		int llengthdiff = getByteCount() - pvalue.length;
		if (llengthdiff < 0) {
			throw new HexStringException(EnumHexStringErr.LENGTHS_DO_NOT_MATCH);
		} else if (llengthdiff > 0) {
			// Shorter input is right-aligned with zeros on the left, e.g. {0xAB} into three bytes
			// gives {0x00, 0x00, 0xAB}. The byte count never changes.
			System.arraycopy(new byte[llengthdiff], 0, ivalues, 0, llengthdiff);
			System.arraycopy(pvalue, 0, ivalues, llengthdiff, pvalue.length);
		} else {
			System.arraycopy(pvalue, 0, ivalues, 0, pvalue.length);
		}
	}

	/**
	 * set the external object as the new one.
	 * 
	 * @param pvalue
	 *            object to set.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setDate(final DateTimePoint pvalue)
			throws HexStringException {
		int lbyteCount = getByteCount();
		// Type J skips the year check. The other types need a year from 2000 to 2099, and type G
		// further limits it to 2080.
		if (lbyteCount == DATE_TYPE_J_BYTECOUNT) {
			setTypeJ(pvalue.getTime());
		} else {
			int lyear = pvalue.getDate().getYear();
			if (lyear >= 2000 && lyear <= 2099) {
				switch (lbyteCount) {
				case DATE_TYPE_G_BYTECOUNT:
					setTypeG(pvalue.getDate());
					break;
				case DATE_TYPE_F_BYTECOUNT:
					setTypeF(pvalue);
					break;
				case DATE_TYPE_I_BYTECOUNT:
					setTypeI(pvalue);
					break;
				default:
					throw new HexStringException(
							EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
				}
			} else {
				throw new HexStringException(
						EnumHexStringErr.CANNOT_CONVERT_INTO_DATE_YEAR);
			}
		}
	}

	/**
	 * initializes the internal hex values with a given hex decimal string. <br>
	 * A String pstring has to be a hex decimal string with at most 2 *
	 * bytecount letters. If pstring is longer an exception will be thrown.
	 * 
	 * @param pstring
	 *            hex decimal value.
	 * @throws HexStringException
	 *             @see {@link #init(String, int)}.
	 */
	public final void setString(final String pstring) throws HexStringException {
		String lhelper = StringUtils.replaceChars(pstring, " ", null);
		// The length is checked here too, so an overlong string throws LENGTHS_DO_NOT_MATCH
		// instead of the error init reports. The byte count stays the same.
		if (lhelper.length() > ivalues.length << 1) {
			throw new HexStringException(EnumHexStringErr.LENGTHS_DO_NOT_MATCH);
		} else {
			init(lhelper, getByteCount());
		}
	}

	/**
	 * writes type A (BCD) information; for negative values 0xF is set into the
	 * nibble above the highest digit.
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeA(final Long pnewvalue) throws HexStringException {
		if (pnewvalue == null) {
			throw new HexStringException(
					EnumHexStringErr.LENGTH_MUST_BE_LESS_OR_EQUAL_BYTECOUNT,
					new IllegalArgumentException());
		} else {
			// The buffer starts empty. Value 0 still yields one byte, {0x00}, because "0" is
			// padded to "00".
			HexString lhextemp = new HexString("", 0);
			byte[] ltemp;
			String ltempvalue;

			if (pnewvalue >= 0) {
				ltempvalue = Long.toString(pnewvalue);
			} else {
				ltempvalue = Long.toString(-1L * pnewvalue);
			}
			try {
				if (ltempvalue.length() % 2 != 0) {
					ltempvalue = '0' + ltempvalue;
				}
				// Digits are taken two at a time from the right and parsed as hex, so "34" becomes
				// 0x34 and the first byte holds the lowest digits. Example: 1234 builds {0x34,
				// 0x12}.
				while (ltempvalue.length() > 0) {
					ltemp = new byte[1];
					String ls2 = ltempvalue.substring(ltempvalue.length() - 2,
							ltempvalue.length());
					ltemp[0] = (byte) Short.parseShort(ls2, HEX_RADIX);
					lhextemp.append(new HexString(ltemp));
					ltempvalue = ltempvalue.substring(0, ltempvalue.length()
							- 2);
				}

				int llasttuple = lhextemp.getByteCount() - 1;
				// The sign nibble goes into the free high nibble of the top byte if it is zero;
				// otherwise a 0x0F byte is appended. Example: -234 gives {0x34, 0xF2}, and -1234
				// gives {0x34, 0x12, 0x0F}.
				if (pnewvalue < 0
						&& (lhextemp.getByteArray()[llasttuple] & 0xF0) == 0) {
					byte[] ltuples = lhextemp.getByteArray();
					ltuples[llasttuple] = (byte) (ltuples[llasttuple] | 0xF0);
					lhextemp = new HexString(ltuples);
				} else if (pnewvalue < 0) {
					lhextemp.append(new HexString((byte) 0x0F));
				}
			} catch (Exception e) {
				throw new HexStringException(
						EnumHexStringErr.LENGTH_MUST_BE_LESS_OR_EQUAL_BYTECOUNT,
						e);
			}
			// A value that needs more bytes than this holds is rejected before this is changed.
			if (lhextemp.getByteCount() > getByteCount()) {
				throw new HexStringException(
						EnumHexStringErr.LENGTH_MUST_BE_LESS_OR_EQUAL_BYTECOUNT);
			}
			/*
			 * now it can be done just LSB First, because msb is in place with
			 * padding
			 */
			initlsb(lhextemp.getByteArray(), getByteCount());
		}
	}

	/**
	 * .
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msb, lsb).
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeA(final Long pnewvalue, final boolean pmsbfirst)
			throws HexStringException {
		if (pmsbfirst) {
			setTypeA(pnewvalue);
		} else {
			// This works on a copy, so a failing conversion leaves this unchanged; the reversed
			// result is written only after the setter succeeds. The getters reverse the same way
			// for false, so a value written with one flag reads back with the same flag.
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeA(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * sets the binary values for negative and positive values.
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @throws HexStringException
	 *             if the value is null or does not fit into the byte count.
	 */
	public final void setTypeB(final Long pnewvalue) throws HexStringException {
		if (pnewvalue == null) {
			throw new HexStringException(
					EnumHexStringErr.LENGTH_MUST_BE_LESS_OR_EQUAL_BYTECOUNT,
					new NullPointerException());
		} else {
			BigInteger lbigintegerpvalue = new BigInteger(pnewvalue.toString());
			HexString ltempfiller;
			HexString lbinaryvalue;
			HexString lrevertedvalue;
			// toByteArray gives minimal big-endian two's complement, so its length already
			// includes the sign bit. 128 needs {0x00, 0x80} and does not fit one byte, while -128
			// does.
			lbinaryvalue = new HexString(lbigintegerpvalue.toByteArray());

			if (lbigintegerpvalue.compareTo(BigInteger.ZERO) < 0) {
				/* ValueToSet is negative */
				ltempfiller = new HexString((byte) 0xFF);
			} else {
				ltempfiller = new HexString((byte) 0x00);
			}

			if (lbinaryvalue.getByteCount() > getByteCount()) {
				throw new HexStringException(
						EnumHexStringErr.LENGTH_MUST_BE_LESS_OR_EQUAL_BYTECOUNT);
			}
			// Reversing gives LSB first, and padding with 0xFF for negative values and 0x00
			// otherwise extends the sign. Example: -2 into three bytes turns {0xFE} into {0xFE,
			// 0xFF, 0xFF}.
			lrevertedvalue = (HexString.getReverted(lbinaryvalue));
			while (lrevertedvalue.getByteCount() < getByteCount()) {
				lrevertedvalue.append(ltempfiller);
			}

			init(lrevertedvalue.getByteArray(), getByteCount());
		}
	}

	/**
	 * .
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msb, lsb).
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeB(final Long pnewvalue, final boolean pmsbfirst)
			throws HexStringException {
		if (pmsbfirst) {
			setTypeB(pnewvalue);
		} else {
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeB(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * initializes this HexString with the binary value of pNewValue. tempvalues
	 * of field values have to be filtered (positive value). exceptions are
	 * thrown if pnewvalue has a sign or if it exceeds the bouds.
	 * 
	 * @param pnewvalue
	 *            value to set.
	 * @throws HexStringException
	 *             if there is a sign, if the result is out of bounds or the
	 *             parameter is null.
	 */
	public final void setTypeC(final BigInteger pnewvalue)
			throws HexStringException {
		/*
		 * set will be from LSB to MSB
		 */
		if (pnewvalue == null) {
			throw new HexStringException(
					EnumHexStringErr.LENGTH_MUST_BE_LESS_OR_EQUAL_BYTECOUNT,
					new NullPointerException());
		} else if (pnewvalue.compareTo(BigInteger.ZERO) < 0) {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_NEGATIVE_VALUE_TO_UNSIGNED_VALUE);
		} else {
			HexString lvaluetoset = new HexString(pnewvalue.toByteArray());
			/*
			 * drop the leading sign byte 0x00 produced by toByteArray
			 */
			while (lvaluetoset.getByteCount() > getByteCount()) {
				// toByteArray adds a 0x00 byte when the top bit is set, e.g. 255 gives {0x00,
				// 0xFF}. Only that single extra byte is dropped, so 255 fits one byte but 256,
				// {0x01, 0x00}, throws.
				if (lvaluetoset.getByteCount() == getByteCount() + 1
						&& lvaluetoset.getByteArray()[0] == (byte) 0x00) {
					lvaluetoset = lvaluetoset.getSlice(1);
				} else {
					throw new HexStringException(
							EnumHexStringErr.LENGTH_MUST_BE_LESS_OR_EQUAL_BYTECOUNT);
				}
			}
			HexString lrevertedvalue = HexString.getReverted(lvaluetoset);
			HexString lpositivepad = new HexString((byte) 0x00);
			while (lrevertedvalue.getByteCount() < getByteCount()) {
				lrevertedvalue.append(lpositivepad);
			}
			init(lrevertedvalue.getByteArray(), getByteCount());
		}
	}

	/**
	 * initializes this HexString with the binary value of pNewValue. tempvalues
	 * of field values have to be filtered (positive value). exceptions are
	 * thrown if pnewvalue has a sign or if it exceeds the bouds.
	 * 
	 * @param pnewvalue
	 *            value to set.
	 * @throws HexStringException
	 *             if there is a sign or if the result is out of bounds.
	 */
	public final void setTypeC(final Long pnewvalue) throws HexStringException {
		setTypeC(new BigInteger(pnewvalue.toString()));
	}

	/**
	 * initializes this HexString with the binary value of pNewValue. tempvalues
	 * of field values have to be filtered (positive value). exceptions are
	 * thrown if pnewvalue has a sign or if it exceeds the bouds.
	 * 
	 * @param pnewvalue
	 *            value to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msb, lsb).
	 * @throws HexStringException
	 *             if there is a sign or if the result is out of bounds.
	 */
	public final void setTypeC(final BigInteger pnewvalue,
			final boolean pmsbfirst) throws HexStringException {
		if (pmsbfirst) {
			setTypeC(pnewvalue);
		} else {
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeC(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * initializes this HexString with the binary value of pNewValue. tempvalues
	 * of field values have to be filtered (positive value). exceptions are
	 * thrown if pnewvalue has a sign or if it exceeds the bouds.
	 * 
	 * @param pnewvalue
	 *            value to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lbsi).
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeC(final Long pnewvalue, final boolean pmsbfirst)
			throws HexStringException {
		if (pmsbfirst) {
			setTypeC(pnewvalue);
		} else {
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeC(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * sets the hexstring to whether 1 or 0.
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @throws HexStringException
	 *             if this hexstring is empty.
	 */
	public final void setTypeD(final Boolean pnewvalue)
			throws HexStringException {
		if (ivalues.length <= 0) {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_BOOLEAN);
		} else {
			// All bytes are cleared so only the flag bit can be set afterwards. With pmsbfirst
			// false the wrapper's reversal moves it to the last index, where getTypeD(false) finds
			// it again.
			byte[] lvalue = getByteArray();
			for (int li = 0; li < lvalue.length; li++) {
				lvalue[li] = (byte) 0x00;
			}
			if (pnewvalue) {
				lvalue[0] = (byte) 0x01;
			}
			setByteArray(lvalue);
		}
	}

	/**
	 * sets the hexstring to whether 1 or 0.
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lnsb).
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeD(final Boolean pnewvalue, final boolean pmsbfirst)
			throws HexStringException {
		if (pmsbfirst) {
			setTypeD(pnewvalue);
		} else {
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeD(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * Sets this HexString with a compressed Date-Time representation (type
	 * F).
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeF(final DateTimePoint pnewvalue)
			throws HexStringException {
		if (getByteCount() == DATE_TYPE_F_BYTECOUNT) {
			byte[] lvalues = new byte[] { (byte) 0x00, (byte) 0x00 };
			DatePoint lcurrentdate = pnewvalue.getDate();
			// Years 1981 to 2299 pass. The two-digit part is later moved into the type G window,
			// and the century bits carry the rest.
			if (lcurrentdate.getYear() <= 1980 || lcurrentdate.getYear() > 2299) {
				throw new HexStringException(
						EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
			} else {
				byte ldstbit = (byte) 0x00;
				// The daylight bit depends on the default time zone of the running JVM. The same
				// DateTimePoint can therefore encode differently on hosts with different zone
				// settings.
				TimeZone ltz = TimeZone.getDefault();
				if (ltz.useDaylightTime()) {
					Calendar lcal = lcurrentdate.toCalendar();
					if (ltz.inDaylightTime(lcal.getTime())) {
						ldstbit = (byte) 0x80;
					}
				}
				byte lcenturies = (byte) 0x00;
				switch (lcurrentdate.getYear() / 100) {
				case 19:
					/* 2 MSB -> 0 */
					lcenturies = (byte) 0x00;
					break;
				case 20:
					/* 2 MSB -> 1 */
					lcenturies = (byte) 0x20;
					break;
				case 21:
					/* 2 MSB -> 2 */
					lcenturies = (byte) 0x40;
					break;
				case 22:
					/* 2 MSB -> 3 */
					lcenturies = (byte) 0x60;
					break;
				default:
					throw new HexStringException(
							EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
				}
				TimePoint ltime = pnewvalue.getTime();
				// lvalues starts at zero, so += acts as plain assignment. The minute goes into
				// bits 0-5 of byte 0, and the hour, century and daylight bit share byte 1.
				lvalues[0] += ltime.getMinute() & 0x3f;
				lvalues[1] += ldstbit | lcenturies | ltime.getHour();
				int lyear = lcurrentdate.getYear() % 100;
				HexString ltimepart = new HexString(lvalues);
				HexString ldatepart = new HexString("", DATE_TYPE_G_BYTECOUNT);
				// The century is already in byte 1, so the type G part only needs the two-digit
				// year moved into the window setTypeG accepts. Example: 2150 becomes 2050 with
				// century bits 0x40, and getTypeF rebuilds 1900 + 50 + 200 = 2150.
				ldatepart.setTypeG(new DatePoint(lyear + (lyear > 80 ? 1900 : 2000),
						lcurrentdate.getMonth(), lcurrentdate.getDay()));
				ltimepart.append(ldatepart);
				// The result is the minute byte, the hour byte, then the two type G date bytes,
				// the order getTypeF(byte, byte, byte, byte, boolean) reads.
				init(ltimepart.getByteArray(), getByteCount());
				return;
			}
		} else {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
	}

	/**
	 * Sets this HexString with a compressed Date-Time representation (type
	 * F).
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lnsbi).
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeF(final DateTimePoint pnewvalue,
			final boolean pmsbfirst) throws HexStringException {
		if (pmsbfirst) {
			setTypeF(pnewvalue);
		} else {
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeF(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * Initializes this HexString with a Date (type G).
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeG(final DatePoint pnewvalue)
			throws HexStringException {
		// Only years 1981 to 2080 pass, the same window getTypeG decodes two-digit years into. The
		// byte count must already be 2.
		if (getByteCount() == DATE_TYPE_G_BYTECOUNT
				&& pnewvalue.getYear() > 1980 && pnewvalue.getYear() <= 2080) {
			byte[] lbytevalue = new byte[DATE_TYPE_G_BYTECOUNT];
			int lyear = pnewvalue.getYear() % 100;
			int lmonth = pnewvalue.getMonth();
			int lday = pnewvalue.getDay();
			// This is the inverse of getTypeG(byte, byte). Year bits 2-0 go into the top three
			// bits of the first byte, and bits 6-3 go into the high nibble of the second. Example
			// 2023-05-17: first byte 0x11 | 0xE0 = 0xF1, second byte 0x05 | 0x20 = 0x25.
			lbytevalue[0] = (byte) ((lday & 0x1f) | (0x07 & lyear) << 5);
			lbytevalue[1] = (byte) ((lmonth & 0x0f) | (0x78 & lyear) << 1);
			init(lbytevalue, getByteCount());
		} else {
			throw new HexStringException(
					EnumHexStringErr.CANNOT_CONVERT_INTO_DATE);
		}
	}

	/**
	 * Initializes this HexString with a Date (type G).
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lnsbi).
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeG(final DatePoint pnewvalue,
			final boolean pmsbfirst) throws HexStringException {
		if (pmsbfirst) {
			setTypeG(pnewvalue);
		} else {
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeG(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * set float for 4byte Binary.
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeH(final Float pnewvalue) throws HexStringException {
		if (getByteCount() != 4) {
			throw new HexStringException(EnumHexStringErr.LENGTHS_DO_NOT_MATCH);
		}
		// A null pnewvalue fails here on unboxing with NullPointerException. Raw bits keep NaN
		// payloads unchanged.
		int lvalue = Float.floatToRawIntBits(pnewvalue);
		byte[] lbyte = new byte[4];
		for (int li = 3; li >= 0; li--) {
			// Index li gets the byte at bit 8*li, so index 0 holds the lowest byte, the layout
			// getTypeH reverses.
			lbyte[li] = (byte) (lvalue >> (li * 8));
		}
		init(lbyte, getByteCount());
	}

	/**
	 * set float for 4byte Binary.
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lnsbi).
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeH(final Float pnewvalue, final boolean pmsbfirst)
			throws HexStringException {
		if (pmsbfirst) {
			setTypeH(pnewvalue);
		} else {
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeH(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * Initializes this HexString with a compressed Date-Time representation
	 * (type I).
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeI(final DateTimePoint pnewvalue)
			throws HexStringException {
		byte[] lvalue = new byte[DATE_TYPE_I_BYTECOUNT];
		TimePoint ltime = pnewvalue.getTime();
		int lsecond = ltime.getSecond();
		int lminute = ltime.getMinute();
		int lhour = ltime.getHour();
		Calendar lcal = pnewvalue.getDate().toCalendar();
		// WEEK_OF_YEAR follows the calendar's first-day-of-week and minimal-days settings, so the
		// stored week can differ between locales. It is masked to six bits.
		int lweekofyear = lcal.get(Calendar.WEEK_OF_YEAR);
		boolean lyearisleap = false;
		if (lcal instanceof GregorianCalendar) {
			lyearisleap = ((GregorianCalendar) lcal)
					.isLeapYear(pnewvalue.getDate().getYear());
		}
		int lweekday = lcal.get(Calendar.DAY_OF_WEEK);
		// Calendar has range 1..7, after decrement sunday==0
		--lweekday;
		// ISO 8601 ranging 1..7 with sunday==7
		if (lweekday == 0) {
			lweekday = 7;
		}
		// Byte layout: byte 0 holds seconds plus a leap-year flag in bit 7, and byte 1 holds
		// minutes with bit 6 set. Byte 2 holds the hour plus the weekday in bits 5-7, bytes 3-4
		// hold the type G date, and byte 5 holds the week of year. Example Monday 14:05:30 in a
		// non-leap year: byte 0 is 0x1E, byte 1 is 0x45, byte 2 is 0x2E.
		lvalue[0] = (byte) (lvalue[0] | (lsecond & 0x3f));
		if (lyearisleap) {
			lvalue[0] = (byte) (lvalue[0] | 0x80);
		}
		lvalue[1] = (byte) (lvalue[1] | (lminute & 0x3f));
		// bit 6 of byte 1 is always set
		lvalue[1] = (byte) (lvalue[1] | 0x40);
		lvalue[2] = (byte) (lvalue[2] | (lhour & 0x1f));
		// day of week in the 3 MSB bits
		lvalue[2] = (byte) (lvalue[2] | ((lweekday << 5) & 0xe0));
		lvalue[5] = (byte) (lvalue[5] | (lweekofyear & 0x3f));
		// lyear&lmonth&lday is stored in type G
		HexString ltypeg = new HexString("", DATE_TYPE_G_BYTECOUNT);
		// setDate on a two-byte target needs a year from 2000 to 2099, and setTypeG narrows that
		// to 2080. setTypeI therefore throws for any year outside 2000 to 2080.
		ltypeg.setDate(pnewvalue);
		lvalue[3] = ltypeg.getByteArray()[0];
		lvalue[4] = ltypeg.getByteArray()[1];
		// The byte count is not checked. With fewer than six bytes the clone branch of init makes
		// this six bytes long, and with more it puts zeros on the left.
		init(lvalue, getByteCount());
	}

	/**
	 * Initializes this HexString with a compressed Date-Time representation
	 * (type I).
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lnsbi).
	 * @throws HexStringException
	 *             hexstring exception.
	 */
	public final void setTypeI(final DateTimePoint pnewvalue,
			final boolean pmsbfirst) throws HexStringException {
		if (pmsbfirst) {
			setTypeI(pnewvalue);
		} else {
			HexString ltemphex = new HexString(this);
			ltemphex.setTypeI(pnewvalue);
			/* temphex is now in MSB-Format, so revert it and initialize */
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * Initializes this HexString with a time (type J).
	 * 
	 * @param pnewvalue
	 *            to set.
	 */
	public final void setTypeJ(final TimePoint pnewvalue) {
		byte[] lbyte = new byte[DATE_TYPE_J_BYTECOUNT];
		// Values are stored unmasked, one field per byte, in the order second, minute, hour that
		// getTypeJ(byte, byte, byte) reads.
		lbyte[0] = (byte) pnewvalue.getSecond();
		lbyte[1] = (byte) pnewvalue.getMinute();
		lbyte[2] = (byte) pnewvalue.getHour();
		// The fixed count 3 means this always ends up exactly three bytes long, whatever its size
		// before.
		init(lbyte, DATE_TYPE_J_BYTECOUNT);
	}

	/**
	 * Initializes this HexString with a time (type J).
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lnsbi).
	 */
	public final void setTypeJ(final TimePoint pnewvalue,
			final boolean pmsbfirst) {
		if (pmsbfirst) {
			setTypeJ(pnewvalue);
		} else {
			// This works on a reversed copy, so this stays untouched until the final init. The
			// copy always becomes three bytes, so that init puts zeros on the left when this is
			// longer.
			HexString ltemphex = HexString.getReverted(this);
			ltemphex.setTypeJ(pnewvalue);
			init(HexString.getReverted(ltemphex).getByteArray(),
					getByteCount());
		}
	}

	/**
	 * not implemented.
	 * 
	 * @param pnewvalue
	 *            to set.
	 */
	public final void setTypeK(final Object pnewvalue) {
		throw new UnsupportedOperationException(NOT_IMPLEMENTED_MESSAGE);
	}

	/**
	 * not implemented yet TODO.
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lnsbi).
	 */
	public final void setTypeK(final Object pnewvalue, final boolean pmsbfirst) {
		throw new UnsupportedOperationException(NOT_IMPLEMENTED_MESSAGE);
	}

	/**
	 * not implemented.
	 * 
	 * @param pnewvalue
	 *            to set.
	 */
	public final void setTypeL(final Object pnewvalue) {
		throw new UnsupportedOperationException(NOT_IMPLEMENTED_MESSAGE);
	}

	/**
	 * not implemented yet TODO.
	 * 
	 * @param pnewvalue
	 *            to set.
	 * @param pmsbfirst
	 *            indicates the bit and byte consideration (true= msbi, lnsbi).
	 */
	public final void setTypeL(final Object pnewvalue, final boolean pmsbfirst) {
		throw new UnsupportedOperationException(NOT_IMPLEMENTED_MESSAGE);
	}

	/**
	 * checks whether the hexstring contains only 0xFFs.
	 * 
	 * @return whether it contains only FFs.
	 */
	public final boolean containsOnly0xFF() {
		// An empty HexString returns true.
		for (byte lb : ivalues) {
			if ((byte) 0xFF != lb) {
				return false;
			}
		}
		return true;
	}

	/**
	 * returns the string representation of this hexstring.
	 * 
	 * @return String value.
	 */
	@Override
	public final String toString() {
		return getString();
	}

	/**
	 * @return <0 if the given object is greater than this,
	 *         <br>
	 *         0 if both Hexstrings produce the same string value,
	 *         <br>
	 *         >0 if the given value is less than this value
	 */
	@Override
	public final int compareTo(final HexString pthat) {
		// This compares hex text, not numeric value. {0xFF} sorts after {0x00, 0x00} because 'F'
		// follows '0'. A null pthat throws NullPointerException.
		return this.toString().compareTo(pthat.toString());
	}

	/* ======================================================== */
	/* Static helpers */
	/* ======================================================== */

	/**
	 * returns an integer built with res = res * 256 + i.
	 * 
	 * @param pb
	 *            byte array.
	 * @return integer value.
	 */
	public static int readIntFromByteArray(final byte... pb) {
		int lres = 0;
		for (byte lib : pb) {
			// The bytes are read big-endian, and with more than four bytes the earlier ones shift
			// out of the int. Example: {0x01, 0x02} gives 258.
			lres = (lres << 8) + (lib & 0xFF);
		}
		return lres;
	}

	/**
	 * reads an unsigned 4 byte value from the starting byte position.
	 * 
	 * @param pb
	 *            source.
	 * @param ppos
	 *            startindex.
	 * @return unsigned long value.
	 */
	public static long readLongFromByteArray(final byte[] pb, final int ppos) {
		// Masking with 0xffL widens each byte without its sign, so {0xFF, 0xFF, 0xFF, 0xFF} gives
		// 4294967295. Four bytes from ppos must exist.
		return ((pb[ppos] & 0xffL) << 24) + ((pb[ppos + 1] & 0xffL) << 16)
				+ ((pb[ppos + 2] & 0xffL) << 8) + (pb[ppos + 3] & 0xffL);
	}

	/**
	 * reads the long with respect of the LSB first order.
	 * 
	 * @param pb
	 *            byte array.
	 * @param ppos
	 *            start index.
	 * @return a long value.
	 */
	public static long readLongFromByteArrayLsbFirst(final byte[] pb,
			final int ppos) {
		// This reads the same four bytes with the first one least significant, so {0x01, 0x00,
		// 0x00, 0x00} gives 1.
		return ((pb[ppos + 3] & 0xffL) << 24) + ((pb[ppos + 2] & 0xffL) << 16)
				+ ((pb[ppos + 1] & 0xffL) << 8) + (pb[ppos] & 0xffL);
	}

	/**
	 * reads an int from the position in LSB first order, regards that the
	 * numbers has to be signed.
	 * 
	 * @param pb
	 *            source.
	 * @param ppos
	 *            start index.
	 * @return int value which respects the sign.
	 */
	public static int readIntFromByteArrayLsbFirst(final byte[] pb,
			final int ppos) {
		// Only two bytes are read, and bit 15 is copied into the upper half. {0xFE, 0xFF} gives
		// 0xFFFE, which becomes -2.
		int liint = ((pb[ppos + 1] & 0xff) << 8) + (pb[ppos] & 0xff);
		if ((liint & 0x8000) != 0) {
			liint |= 0xffff0000;
		}
		return liint;
	}
}
