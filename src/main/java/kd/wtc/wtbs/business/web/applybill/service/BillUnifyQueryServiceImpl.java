/*
 * Runs the assembled apply bill query on one bill entity.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.bill.BillQueryEnum;
import kd.wtc.wtbs.common.bill.BillQueryParam;

public class BillUnifyQueryServiceImpl extends BillUnifyQueryService {

    public BillUnifyQueryServiceImpl(final BillQueryEnum billQueryEnum, final BillQueryParam billQueryParam) {
        super(billQueryEnum, billQueryParam);
    }

    /**
     * @param param        the query parameters the service was built with
     * @param entityNumber the bill entity to query
     */
    public DynamicObject[] query(final BillQueryParam param, final String entityNumber) {
        defaultQuery(param, new HRBaseServiceHelper(entityNumber));
        return result;
    }
}
