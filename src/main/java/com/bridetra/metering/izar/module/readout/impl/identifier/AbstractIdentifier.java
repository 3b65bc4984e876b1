/*
 * Common base for the identifier classes, extending IdentifierImpl with a constructor that takes
 * an IdentifierType.
 */
package com.bridetra.metering.izar.module.readout.impl.identifier;

import com.bridetra.metering.izar.module.frame.IdentifierImpl;

public abstract class AbstractIdentifier extends IdentifierImpl {

    public AbstractIdentifier(IdentifierType type) {
    }

}
