/*
 * Tests compose nested records with obj and rows, then pass them to save under an entity name;
 * date gives the midnight Date values those records carry.
 */
package kd.wtc.wtbs.business;

import java.time.LocalDate;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * The host's part in tests: builds records and puts them in the stand-in store.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * Keys and values alternate; an odd count fails on keyValues[i + 1].
     */
    public static DynamicObject obj(Object... keyValues) {
        DynamicObject obj = new DynamicObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    public static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(java.util.List.of(rows));
        return collection;
    }

    public static DynamicObject save(String entityName, DynamicObject obj) {
        return new HRBaseServiceHelper(entityName).saveOne(obj);
    }

    /**
     * Parses an ISO date such as "2026-03-05" to its midnight in the system time zone; any other
     * format throws DateTimeParseException.
     */
    public static Date date(String isoDate) {
        return WTCDateUtils.toDate(LocalDate.parse(isoDate).atStartOfDay());
    }
}
