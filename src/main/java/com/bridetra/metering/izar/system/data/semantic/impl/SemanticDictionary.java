/*
 * Builds semantic lookups from a dictionary's entries, with one pass per concern. The constructor
 * first turns SEMANTIC entries into SemanticDefinitions while recording name-to-id pairs. It then
 * derives the definition maps and the index, records each entry's reverse mapping, and pairs ALARM
 * ids with their short ids in both directions. All maps are filled only during construction.
 */
package com.bridetra.metering.izar.system.data.semantic.impl;

import com.bridetra.metering.izar.system.data.dictionary.entity.Dictionary;
import com.bridetra.metering.izar.system.data.dictionary.entity.Entry;
import com.bridetra.metering.izar.system.data.dictionary.entity.EntryType;
import com.bridetra.metering.izar.system.data.semantic.SemanticTypeRegistry;
import com.bridetra.metering.izar.system.data.semantic.entity.MapEntry;
import com.bridetra.metering.izar.system.data.semantic.entity.ReverseMapping;
import com.bridetra.metering.izar.system.data.semantic.entity.SemanticDefinition;
import com.bridetra.metering.izar.system.data.semantic.entity.SemanticDefinitions;

import java.util.HashMap;
import java.util.Map;

public final class SemanticDictionary {    
    
    private final Map<String, String> semanticToAlarmShortName;
    private final Map<String, String> alarmShortNameToSemantic;
    private final Map<String, String> nameToSemanticId;
    private final Map<String, ReverseMapping> semanticIdToReverseMapping;
    
    private final SemanticDefinitions semanticDefinitions;
    
    public SemanticDictionary(Dictionary dictionary){
        semanticToAlarmShortName = new HashMap<>();
        alarmShortNameToSemantic = new HashMap<>();
        nameToSemanticId = new HashMap<>();
        semanticIdToReverseMapping = new HashMap<>();

        // Must run after nameToSemanticId is created, since buildDefinitions writes into it.
        semanticDefinitions = buildDefinitions(dictionary);
        final Map<String, Map<Integer, Map<Integer, MapEntry>>> semanticsToCsiMapping = semanticDefinitions.semanticsToCsiMapping();
        final Map<String, String> longToShortMapping = semanticDefinitions.getLongToShortMapping();
        final Map<String, String> shortToLongMapping = semanticDefinitions.getShortToLongMapping();
        final Map<String, String> semanticToNormUnitMapping = semanticDefinitions.getSemanticToNormUnitMapping();

        // SemanticIndex iterates each definition's dimension list without a null check;
        // definitions made here never have a null list, because the SemanticDefinition constructor
        // turns null into an empty list.
        final SemanticIndex recordEntryDefinitionIndex = new SemanticIndex(semanticDefinitions);

        for (Entry entry : dictionary.getEntries()) {
            final ReverseMapping reverseMapping = entry.getReverseMapping();
            final String semanticId = entry.getSemanticId();
            // Entries of any type qualify; a later entry with the same semantic id replaces the
            // earlier mapping.
            if(semanticId != null && reverseMapping != null) {
                semanticIdToReverseMapping.put(semanticId, reverseMapping);
            }
        }
        collectAlarmMappings(dictionary);
    }

    private SemanticDefinitions buildDefinitions(Dictionary dictionary) {
        SemanticDefinitions semanticDefinitions;
        
        semanticDefinitions = new SemanticDefinitions();
        
        for (Entry entry : dictionary.getEntries()) {
            if(entry.getEntryType() == EntryType.SEMANTIC) {
                // The type name is resolved through SemanticTypeRegistry, so an unregistered name
                // yields a null type; the dimensions come from the entry's CSI mappings.
                final SemanticDefinition semanticDefinition = new SemanticDefinition(
                                                                      entry.getSemanticId(),
                                                                      entry.getShortSemanticId(),
                                                                      SemanticTypeRegistry.getTypes().get(entry.getType()),
                                                                      entry.getCsiMappings());
                semanticDefinition.setNormalizedUnit(entry.getNormalizedUnit());
                semanticDefinitions.addSemanticDefinition(semanticDefinition);
    
                // Keyed by entry name; duplicate names keep the last id.
                nameToSemanticId.put(entry.getName(), entry.getSemanticId());
            }
        }
        return semanticDefinitions;
    }

    private void collectAlarmMappings(final Dictionary dictionary) {
        for (final Entry entry : dictionary.getEntries()) {
            if(entry.getEntryType() == EntryType.ALARM){
                // HashMap accepts nulls, so an alarm entry missing an id or short id is still
                // stored, under a null key or with a null value; duplicates keep the last pair.
                semanticToAlarmShortName.put(entry.getSemanticId(),entry.getShortSemanticId());
                alarmShortNameToSemantic.put(entry.getShortSemanticId(),entry.getSemanticId());
            }
        }
    }
}
