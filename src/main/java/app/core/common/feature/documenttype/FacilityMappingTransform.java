/*
 * Merges two document type facility mapping lists by appending the second to the first.
 */
package app.core.common.feature.documenttype;

import com.cyvino.communicator.data.documentType.models.DocumentTypeFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-document-type mapping lists into one.
 */
public final class FacilityMappingTransform implements BiFunction<ArrayList<DocumentTypeFacilityMapping>, ArrayList<DocumentTypeFacilityMapping>, ArrayList<DocumentTypeFacilityMapping>> {

    public static final FacilityMappingTransform INSTANCE = new FacilityMappingTransform();

    @Override
    public ArrayList<DocumentTypeFacilityMapping> apply(ArrayList<DocumentTypeFacilityMapping> all, ArrayList<DocumentTypeFacilityMapping> next) {
        // The first list is changed in place and returned, so a caller's seed list ends up holding
        // every mapping.
        all.addAll(next);
        return all;
    }
}
