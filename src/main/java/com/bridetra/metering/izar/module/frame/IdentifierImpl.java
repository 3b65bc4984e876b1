package com.bridetra.metering.izar.module.frame;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.AbstractIdentifiable;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Default identifier implementation.
 */
public class IdentifierImpl extends AbstractIdentifiable {

    /** Unique identifier for this entity. */
    private String uid;

    /** Associated parent entity for arranging domain hierarchies. */
    public AbstractIdentifiable parent;

    /** Map holding all identifiers with typed identifier id(s). */
    private final Map<String, String> ids = new HashMap<String, String>();

    /**
     * Default constructor.
     */
    public IdentifierImpl() {
    }

    /**
     * Constructor to create an identifier with specific identifier
     *
     * @param uid identifier value
     */
    public IdentifierImpl(final String uid) {
        this.uid = uid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getUid() {
        return this.uid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setUid(final String uid) {
        this.uid = uid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final AbstractIdentifiable getParent() {
        return this.parent;
    }

    /**
     * Convenience method.
     */
    @Override
    public String toString() {
        // The parent prints through its own toString, so parent chains print nested. Id order
        // follows the HashMap and is not stable.
        StringBuilder sb = new StringBuilder();
        sb.append(this.uid);

        if (this.parent != null) {
            sb.append("(parent=").append(this.parent).append(')');
        }

        for (Map.Entry<String, String> e : ids.entrySet()) {
            sb.append(new StringBuilder(", id.").append(StringUtils.trimToEmpty(e.getKey()))
                    .append('=').append(StringUtils.trimToEmpty(e.getValue())).toString());
        }

        return sb.toString();
    }

    /**
     * Generic getter for identifier value with typed identifier id.
     *
     * @param idType typed identifier
     * @return identifier value for requested types
     */
    @Override
    public String getId(String idType) {
        // The type is used as given. Since setId stores trimmed keys, callers must pass a trimmed
        // type.
        return ids.get(idType);
    }

    /**
     * Generic setter for identifier value with typed identifier.
     *
     * @param idType typed identifier
     * @param idValue identifier value
     */
    @Override
    public void setId(String idType, String idValue) {

        // A blank or null value removes the entry instead of storing an empty id.
        final String value = StringUtils.trimToNull(idValue);
        if (value == null) {
            // Types are trimmed and null becomes the empty key, so " a" and "a" share one entry.
            ids.remove(StringUtils.trimToEmpty(idType));
        } else {
            ids.put(StringUtils.trimToEmpty(idType), value);
        }
    }
}
