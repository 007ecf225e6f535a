/*
 * Stand-in for the host platform's metadata store: a registry of runtime form metadata that the
 * host fills, keyed by form number, which also serves as the metadata id.
 */
package kd.bos.metadata.dao;

import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {

    private static final Map<String, FormMetadata> FORMS = new HashMap<>();

    public static void register(String number, FormMetadata formMetadata) {
        FORMS.put(number, formMetadata);
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        if (!FORMS.containsKey(number)) {
            throw new KDBizException("No " + category + " metadata for " + number);
        }
        return number;
    }

    public static FormMetadata readRuntimeMeta(String id, MetaCategory category) {
        return FORMS.get(id);
    }
}
