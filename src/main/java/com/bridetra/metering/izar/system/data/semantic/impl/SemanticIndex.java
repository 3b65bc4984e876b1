package com.bridetra.metering.izar.system.data.semantic.impl;

import com.bridetra.metering.izar.system.data.semantic.entity.Dimension;
import com.bridetra.metering.izar.system.data.semantic.entity.SemanticDefinition;
import com.bridetra.metering.izar.system.data.semantic.entity.SemanticDefinitions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * The data structure of this index is the following:
 *
 * Level 1: Key : CSI dimension name
 *          Value : Map of entries for this dimension (map of level 2)
 *
 * Level 2: Key : function field of this dimension
 *          Value : Map of entries for this function field (map of level 3)
 *
 * Level 3: Key : tariff of this function field of this dimension
 *          Value : Map of entries for this tariff (map of level 4)
 *
 * Level 4: Key : hash value of the extension string
 *          Value : SemanticDefinition
 *
 * If a dimension has an empty list of extension strings, only a level 4
 * entry with key 0 is added.
 */

public final class SemanticIndex {

    /**
     * Dimension name, then function field, then tariff, then extension hash, leading to the
     * definition.
     */
    private Map<String, Map<Integer, Map<Integer, Map<Integer, SemanticDefinition>>>> index;

    /**
     * Definitions are indexed in list order, so on an identical key the later definition replaces
     * the earlier one. Each definition must have a non-null dimension list.
     */
    public SemanticIndex(SemanticDefinitions definitions) {
        index = new HashMap<String, Map<Integer, Map<Integer, Map<Integer, SemanticDefinition>>>>();

        Iterator<SemanticDefinition> iSD;

        iSD = definitions.getSemanticDefinitions().iterator();

        while (iSD.hasNext()) {
            SemanticDefinition definition = iSD.next();
            Iterator<Dimension> iCSI = definition.getCsiDimensions().iterator();

            while (iCSI.hasNext()) {
                Dimension dimension = iCSI.next();
                String dimensionName = dimension.getName();
                int tariff = dimension.getTariff();
                int functionfield = dimension.getFunctionField();

                if (dimension.getDimensionExtentions().isEmpty()) {
                    addDefinition(dimensionName,
                            functionfield,
                            tariff,
                            definition,
                            null);
                } else {
                    Iterator<String> iE = dimension.getDimensionExtentions()
                            .iterator();
                    while (iE.hasNext()) {
                        String extension = iE.next();
                        addDefinition(dimensionName,
                                functionfield,
                                tariff,
                                definition,
                                extension);
                    }
                }

            }
        }

    }

    /**
     * Missing levels are created on demand. The innermost key is the extension's hashCode, or 0
     * when there is no extension. An existing definition under the same key is replaced.
     */
    private void addDefinition(String dimensionName,
            int functionField,
            int tariff,
            SemanticDefinition semanticDefinition,
            String extension) {
        Map<Integer, Map<Integer, Map<Integer, SemanticDefinition>>> l1;
        Map<Integer, Map<Integer, SemanticDefinition>> l2;
        Map<Integer, SemanticDefinition> l3;

        int extensionHash;

        if (extension == null) {
            extensionHash = 0;
        } else {
            extensionHash = extension.hashCode();
        }

        if (index.containsKey(dimensionName)) {
            l1 = index.get(dimensionName);
            if (l1.containsKey(functionField)) {
                l2 = l1.get(functionField);
                if (l2.containsKey(tariff)) {
                    l3 = l2.get(tariff);
                    l3.put(extensionHash, semanticDefinition);
                } else {
                    l3 = new HashMap<Integer, SemanticDefinition>();
                    l3.put(extensionHash, semanticDefinition);
                    l2.put(tariff, l3);
                }
            } else {
                l3 = new HashMap<Integer, SemanticDefinition>();
                l3.put(extensionHash, semanticDefinition);
                l2 = new HashMap<Integer, Map<Integer, SemanticDefinition>>();
                l2.put(tariff, l3);
                l1.put(functionField, l2);
            }
        } else {
            l3 = new HashMap<Integer, SemanticDefinition>();
            l3.put(extensionHash, semanticDefinition);
            l2 = new HashMap<Integer, Map<Integer, SemanticDefinition>>();
            l2.put(tariff, l3);
            l1 = new HashMap<Integer, Map<Integer, Map<Integer, SemanticDefinition>>>();
            l1.put(functionField, l2);
            index.put(dimensionName, l1);

        }
    }
}
