/*
 * Resolves a CSI coordinate to a semantic id: one default id for the case without extensions, plus
 * a map from extension string to id, filled by SemanticDefinitions as it walks each dimension. A
 * later add for the same extension, or a second default, overwrites the earlier one.
 */
package com.bridetra.metering.izar.system.data.semantic.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapEntry {
    
    private String semanticId;
    private final Map<String,String> dimensionExtensions;

    public MapEntry(String semanticId, String dimensionExtension){
        dimensionExtensions = new HashMap<>();
        addSemanticId(semanticId,dimensionExtension);
    }
    
    public final void setSemanticId(String semanticId, String dimensionExtension){
        addSemanticId(semanticId,dimensionExtension);
    }
    
    private void addSemanticId(String semanticId, String dimensionExtension){
        if ((dimensionExtension != null) && (!dimensionExtension.isEmpty())) {
            dimensionExtensions.put(dimensionExtension, semanticId);
        } else {
            this.semanticId = semanticId;
        }
    }
    
    public final String getSemanticId(List<String> dimensionExtensions){
        if ((dimensionExtensions == null)||(dimensionExtensions.isEmpty())){
            return semanticId;
        }
        else{
            if (dimensionExtensions.size() == 1){
                return this.dimensionExtensions.get(dimensionExtensions.get(0));
            }
            else{
                // With several extensions, every one must map to the first one's id, and an
                // unknown extension gives null; for example with x→s1, y→s1, z→s2, [x, y] gives s1
                // but [x, z] gives null.
                String semanticId = this.dimensionExtensions.get(dimensionExtensions.get(0));
                if (semanticId == null){
                    return null;
                }
                for (String dimensionExtension : dimensionExtensions) {
                    if (!semanticId.equals(this.dimensionExtensions.get(dimensionExtension))){
                        return null;
                    }
                }
                return semanticId;
            }
        }
    }

}
