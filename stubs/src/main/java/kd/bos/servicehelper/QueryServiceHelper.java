/*
 * Stand-in for the host platform's query helper; hands on to the in-memory entity store behind
 * HRBaseServiceHelper.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return new HRBaseServiceHelper(entityName).queryOriginalCollection(selectFields, filters, null);
    }
}
