package com.bridetra.metering.izar.module.common.api.v1r0.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Generic class implementing a pair composed of two elements
 * 
 * @param <T> element 1 type
 * @param <U> element 2 type
 */
public final class Pair<T, U> implements Serializable {
	
	private static final long serialVersionUID = -7837402557239700746L;

	/**
	 * Both fields are mutable. Changing one after the pair is put in a hashed collection changes
	 * hashCode() and breaks lookup.
	 */
	private T elt1;
	private U elt2;

	/** 
	 * Default constructor 
	 */
	public Pair() {
		//
	}
	
	/** 
	 * Full constructor 
	 */
	public Pair(T elt1, U elt2) { //NOSONAR
		this.elt1 = elt1;
		this.elt2 = elt2;
	}

	/**
	 * @return the elt1.
	 */
	public T getElt1() {
		return elt1;
	}

	/**
	 * @param elt1 set the elt1.
	 */
	public void setElt1(T elt1) {
		this.elt1 = elt1;
	}

	/**
	 * @return the elt2.
	 */
	public U getElt2() {
		return elt2;
	}

	/**
	 * @param elt2 set the elt2.
	 */
	public void setElt2(U elt2) {
		this.elt2 = elt2;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return Objects.hash(elt1, elt2);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean res = obj == this;
		// instanceof ignores type arguments, so a Pair<String, Integer> equals a Pair<Object,
		// Object> holding equal elements.
		if (!res && obj instanceof Pair) {
			Pair<?,?> comp = (Pair<?,?>) obj;
			
			res = Objects.equals(elt1, comp.elt1) && Objects.equals(elt2, comp.elt2);
		}
		return res;
	}
}
