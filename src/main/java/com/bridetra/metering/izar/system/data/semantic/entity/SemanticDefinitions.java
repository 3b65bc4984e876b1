/*
 * Collects semantic definitions under an XML root and derives lookups from them on demand. The
 * definition list is the only state that is serialized and compared. The dimension tree is
 * transient and is rebuilt from scratch by semanticsToCsiMapping, which files each dimension of
 * every definition under its name, then its function field, then its tariff, into a MapEntry keyed
 * by extension. The three name and unit maps are fresh ConcurrentHashMaps on each call.
 * Definitions added after a rebuild appear in the tree only after semanticsToCsiMapping runs
 * again.
 */
package com.bridetra.metering.izar.system.data.semantic.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = SemanticDefinitions.ROOT_ELEMENT_NAME)
public final class SemanticDefinitions {

    public static final String ROOT_ELEMENT_NAME = "semanticDefinitions";

    @ElementList(entry = "semanticDefinition", inline = true)
    private List<SemanticDefinition> semanticDefinitions = new ArrayList<SemanticDefinition>();

    /**
     * Name → function field → tariff → MapEntry; the outer map is concurrent, while the inner
     * levels are plain HashMaps.
     */
    @Transient
    private final Map<String, Map<Integer, Map<Integer, MapEntry>>> csiDimensionsToSemanticIdMapping;

    public SemanticDefinitions() {
        this.csiDimensionsToSemanticIdMapping = new ConcurrentHashMap<String, Map<Integer, Map<Integer, MapEntry>>>();
    }

    /**
     * The argument must be non-null because addAll dereferences it; its elements are copied into
     * this object's own list.
     */
    public SemanticDefinitions(List<SemanticDefinition> semanticDefinitions) {
        this.semanticDefinitions.addAll(semanticDefinitions);
        this.csiDimensionsToSemanticIdMapping = new ConcurrentHashMap<String, Map<Integer, Map<Integer, MapEntry>>>();
    }

    private void addCsiMapping(SemanticDefinition semanticDefinition) {
        String semanticId = semanticDefinition.getSemanticId();
        Iterator<Dimension> iterator = semanticDefinition.getCsiDimensions().iterator();
        while (iterator.hasNext()) {
            Dimension dimension = iterator.next();
            String dimensionName = dimension.getName();
            int tariff = dimension.getTariff();
            int functionfield = dimension.getFunctionField();
            // An empty extension list still registers the definition, as the default id of the
            // MapEntry.
            if (dimension.getDimensionExtentions().isEmpty()) {
                addMapEntry(dimensionName, functionfield, tariff, semanticId, null);
            } else {
                Iterator<String> extensionIterator = dimension.getDimensionExtentions().iterator();
                while (extensionIterator.hasNext()) {
                    String extention = extensionIterator.next();
                    addMapEntry(dimensionName, functionfield, tariff, semanticId, extention);
                }
            }
        }
    }

    private void addMapEntry(final String dimensionName,
            final int functionField,
            final int tariff,
            final String semanticId,
            final String extention) {
        final Map<Integer, Map<Integer, MapEntry>> level1;
        final Map<Integer, MapEntry> level2;
        // Creates each missing level on the way down. When the whole path already exists, the
        // existing MapEntry takes the id, so a later definition with the same coordinate and
        // extension replaces the earlier one. Example: id s1 with dimension D, function field 2,
        // tariff 1 and extensions [x, y] ends up as D→2→1→{x→s1, y→s1}.
        if (csiDimensionsToSemanticIdMapping.containsKey(dimensionName)) {
            level1 = this.csiDimensionsToSemanticIdMapping.get(dimensionName);
            if (level1.containsKey(functionField)) {
                level2 = level1.get(functionField);
                if (level2.containsKey(tariff)) {
                    level2.get(tariff).setSemanticId(semanticId, extention);
                } else {
                    level2.put(tariff, new MapEntry(semanticId, extention));
                }
            } else {
                level2 = new HashMap<Integer, MapEntry>();
                level2.put(tariff, new MapEntry(semanticId, extention));
                level1.put(functionField, level2);
            }
        } else {
            level2 = new HashMap<Integer, MapEntry>();
            level2.put(tariff, new MapEntry(semanticId, extention));
            level1 = new HashMap<Integer, Map<Integer, MapEntry>>();
            level1.put(functionField, level2);
            csiDimensionsToSemanticIdMapping.put(dimensionName, level1);
        }
    }

    public final void addSemanticDefinition(SemanticDefinition semanticDefinition) {
        semanticDefinitions.add(semanticDefinition);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SemanticDefinitions other = (SemanticDefinitions)obj;
        if (this.semanticDefinitions == null) {
            if (other.semanticDefinitions != null) {
                return false;
            }
        } else if (!this.semanticDefinitions.equals(other.semanticDefinitions)) {
            return false;
        }
        return true;
    }

    @Transient
    public final Map<String, String> getLongToShortMapping() {
        // ConcurrentHashMap rejects null keys and values, so a definition with a null id or short
        // name makes this throw NullPointerException; duplicate ids keep the last short name in
        // list order.
        final Map<String, String> longToShortMap = new ConcurrentHashMap<String, String>();
        for (SemanticDefinition semDef : semanticDefinitions) {
            longToShortMap.put(semDef.getSemanticId(), semDef.getShortName());
        }
        return longToShortMap;
    }

    public final List<SemanticDefinition> getSemanticDefinitions() {
        return semanticDefinitions;
    }

    @Transient
    public final Map<String, String> getSemanticToNormUnitMapping() {
        final Map<String, String> semanticToNormUnitMap = new ConcurrentHashMap<String, String>();
        for (SemanticDefinition semDef : semanticDefinitions) {
            // The null check is required because ConcurrentHashMap refuses null values.
            if (semDef.getNormalizedUnit() != null) {
                semanticToNormUnitMap.put(semDef.getSemanticId(), semDef.getNormalizedUnit());
            }
        }
        return semanticToNormUnitMap;
    }

    @Transient
    public final Map<String, String> getShortToLongMapping() {
        // Duplicate short names keep the id of the last definition in list order; nulls throw, as
        // in getLongToShortMapping.
        final Map<String, String> shortToLongMapping = new ConcurrentHashMap<String, String>();
        for (SemanticDefinition semDef : semanticDefinitions) {
            shortToLongMapping.put(semDef.getShortName(), semDef.getSemanticId());
        }
        return shortToLongMapping;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.semanticDefinitions == null) ? 0 : this.semanticDefinitions.hashCode());
        return result;
    }

    public final Map<String, Map<Integer, Map<Integer, MapEntry>>> semanticsToCsiMapping() {
        // Clearing first drops the entries of definitions removed since the last call. The
        // returned map is the live field, so callers see the contents of each later rebuild.
        csiDimensionsToSemanticIdMapping.clear();
        for (SemanticDefinition semDef : semanticDefinitions) {
            // Skips definitions whose dimension list was never set, since addCsiMapping iterates
            // the list directly.
            if (semDef.getCsiDimensions() != null) {
                addCsiMapping(semDef);
            }
        }
        return csiDimensionsToSemanticIdMapping;
    }

    public final void setSemanticDefinitions(List<SemanticDefinition> semanticDefinitions) {
        // Copies the input, and null yields an empty list; the dimension tree is not touched until
        // the next rebuild.
        List<SemanticDefinition> newSemanticDefinitions = new ArrayList<SemanticDefinition>();
        if (semanticDefinitions != null) {
            newSemanticDefinitions.addAll(semanticDefinitions);
        }
        this.semanticDefinitions = newSemanticDefinitions;
    }
}
