/*
 * Stand-in for the host platform's entity service over an in-memory store that the host fills
 * through saveOne. Loads return the stored objects. Flat queries return one row per stored object,
 * or one per row of the entry that a dotted select field names, holding each select field under
 * its own name, with a reference given as its id.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * The platform's service uses the database; this stub keeps each entity's objects in a static map
 * shared by all instances, so saved data lasts only while the JVM runs.
 */
public class HRBaseServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Unlike the platform, which builds the object from the entity's metadata with its fields and
     * defaults, this stub returns a bare object and ignores the entity name.
     */
    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    /**
     * Gives an object without an id a new one, and replaces a stored object with the same id.
     */
    public DynamicObject saveOne(DynamicObject obj) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", IDS.incrementAndGet());
        }
        List<DynamicObject> stored = STORE.computeIfAbsent(entityName, key -> new ArrayList<>());
        stored.removeIf(old -> old.getLong("id") == obj.getLong("id"));
        stored.add(obj);
        return obj;
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        DynamicObject[] found = loadDynamicObjectArray(new QFilter[]{filter});
        return found.length == 0 ? null : found[0];
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return STORE.getOrDefault(entityName, List.of()).stream()
                .filter(obj -> Arrays.stream(filters).allMatch(filter -> filter.test(obj))).toArray(DynamicObject[]::new);
    }

    public DynamicObject queryOne(Object id) {
        return loadDynamicObject(new QFilter("id", "=", id));
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters, String orderBy) {
        return queryOriginalCollection(selectFields, filters, orderBy).toArray(new DynamicObject[0]);
    }

    /**
     * algoKey is ignored here, whereas the platform uses it to name the resulting data set.
     */
    public DataSet queryDataSet(String algoKey, String selectFields, QFilter[] filters) {
        return new DataSet(queryOriginalCollection(selectFields, filters, null));
    }

    /**
     * orderBy takes one field, optionally followed by "desc".
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters, String orderBy) {
        String[] fields = Arrays.stream(selectFields.split(",")).map(String::trim).toArray(String[]::new);
        List<DynamicObject> rows = STORE.getOrDefault(entityName, List.of()).stream()
                .flatMap(obj -> entryRows(obj, fields).stream())
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .collect(Collectors.toList());
        if (HRStringUtils.isNotEmpty(orderBy)) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> (Comparable) original(row.get(order[0])),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : rows) {
            DynamicObject flat = new DynamicObject();
            for (String field : fields) {
                flat.set(field, original(row.get(field)));
            }
            result.add(flat);
        }
        return result;
    }

    private static List<DynamicObject> entryRows(DynamicObject obj, String[] fields) {
        for (String field : fields) {
            int dot = field.indexOf('.');
            Object entries = dot < 0 ? null : obj.get(field.substring(0, dot));
            if (entries instanceof DynamicObjectCollection) {
                List<DynamicObject> rows = new ArrayList<>();
                for (DynamicObject entry : (DynamicObjectCollection) entries) {
                    DynamicObject row = obj.copy();
                    row.set(field.substring(0, dot), entry);
                    rows.add(row);
                }
                return rows;
            }
        }
        return List.of(obj);
    }

    private static Object original(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
    }
}
