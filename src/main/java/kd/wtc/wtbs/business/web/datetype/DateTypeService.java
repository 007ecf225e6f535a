/*
 * Loads date type records (wtbd_datetype).
 */
package kd.wtc.wtbs.business.web.datetype;

import java.util.Map;
import java.util.Set;

import com.google.common.collect.Maps;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.common.DateType;

/**
 * Stateless singleton: both static fields are final and set once at class load, so the shared
 * instance serves every caller.
 */
public class DateTypeService {

    private static final DateTypeService INS = new DateTypeService();

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtbd_datetype");

    private DateTypeService() {
    }

    public static DateTypeService getInstance() {
        return INS;
    }

    /**
     * One query for all ids; ids with no record are absent from the map.
     */
    public Map<Long, DateType> getDateTypeMapByIds(Set<Long> ids) {
        // Reads only id and name, ordered by id. If ids is {1, 2} and only 2 is stored, the map
        // holds just 2. An empty set still runs the query.
        Map<Long, DateType> dateTypeMap = Maps.newHashMapWithExpectedSize(ids.size());
        for (DynamicObject dateType : HELPER.queryOriginalCollection("id,name",
                new QFilter[]{new QFilter("id", "in", ids)}, "id")) {
            long id = dateType.getLong("id");
            dateTypeMap.put(id, new DateType(id, dateType.getString("name")));
        }
        return dateTypeMap;
    }
}
