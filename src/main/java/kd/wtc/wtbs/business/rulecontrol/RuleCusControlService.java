/*
 * Turns the input-parameter entries of a scene rule configuration into parameter nodes for a
 * rule-condition tree control, and sends data to form controls. The getInputParam overloads return
 * a list of level-1 groups: basic properties, base data, and one node per dynamic-object
 * parameter, each carrying its children as a JSON string. The getInputValueParam overloads sort
 * the same parameters into groups keyed by type detail, with an entity suffix and a "mul_" prefix
 * where they apply. Dynamic-object parameters are expanded from entity metadata by
 * initParamAndType/initParamType (nested) or initParamAndTypeMap/initParamTypeMap (flat, grouped);
 * isConfigProp filters both against the configured field numbers in subentryentity. State is held
 * only in the constant type-name sets, and smaller helpers cover org struct numbers, request JSON
 * and control updates.
 */
package kd.wtc.wtbs.business.rulecontrol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.list.JoinProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.personfilter.enums.RuleParamTypeEnum;
import kd.wtc.wtbs.common.rulecontrol.RuleCusControlConstants;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * Static-only helper; the private constructor keeps it from being instantiated, and the constants
 * interface is implemented only to inherit its names.
 */
public class RuleCusControlService implements RuleCusControlConstants {
    private RuleCusControlService() {
    }

    private static final Log LOG = LogFactory.getLog(RuleCusControlService.class);
    private static final String MUL_P = "mul_";
    private static final String DOT = ".";
    private static final char CHAR_DOT = '.';
    /**
     * Compared against property.getPropertyType().getTypeName(); a property whose type name is in
     * none of the four checks (these three sets plus Date) is treated as a plain string.
     */
    private static final Set<String> TYPE_STRING_SET = Sets.newHashSet(String.class.getName(),
            Byte.class.getName(),
            Character.class.getName(),
            ILocaleString.class.getName());
    private static final Set<String> TYPE_NUMBER_SET = Sets.newHashSet(Short.class.getName(),
            Integer.class.getName(),
            Long.class.getName(),
            Float.class.getName(),
            Double.class.getName(),
            BigDecimal.class.getName());
    /**
     * The primitive name "boolean" is listed as well as the boxed class, so properties of either
     * form get the yes/no enum list.
     */
    private static final Set<String> TYPE_BOOLEAN_SET = Sets.newHashSet(Boolean.class.getName(), "boolean");

    /**
     * Loads the wtbd_scenerulecfg record by id and returns its entryentity rows, or null when no
     * record matches.
     */
    public static DynamicObjectCollection querySceneInputParams(final long sceneId) {
        final QFilter qFilter = new QFilter("id", "=", sceneId);
        final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_scenerulecfg");
        final DynamicObject dynamicObject = serviceHelper.loadDynamicObject(qFilter);
        if (dynamicObject != null) {
            return dynamicObject.getDynamicObjectCollection("entryentity");
        }
        return null;
    }

    /**
     * CollectionUtils.isNotEmpty covers both a missing scene (null) and a scene with no entries,
     * so either gives an empty list.
     */
    public static List<Map<String, String>> getInputParam(final long sceneId) {
        final DynamicObjectCollection dynamicObjects = querySceneInputParams(sceneId);
        if (CollectionUtils.isNotEmpty(dynamicObjects)) {
            return getInputParam(dynamicObjects);
        }
        return Collections.emptyList();
    }

    /**
     * 组装树形控件的数据，包含基本属性、基础资料、动态实体
     *
     * @param inputParams 场景方案编辑界面的入参明细
     * @return 组装后的树形数据
     */
    public static List<Map<String, String>> getInputParam(final DynamicObjectCollection inputParams) {
        // One collector per group; they are merged into rootList after the loop, so the output
        // order is fixed by group and not by entry order.
        final List<Map<String, String>> rootList = Lists.newArrayListWithExpectedSize(16);
        final List<Map<String, String>> dynamicObjectList = Lists.newArrayListWithExpectedSize(16);
        final List<Map<String, String>> baseFiledList = Lists.newArrayListWithExpectedSize(16);
        final List<Map<String, String>> baseDataList = Lists.newArrayListWithExpectedSize(16);
        for (final DynamicObject obj : inputParams) {
            // A dynamic-object parameter must reference a business object; without one the whole
            // build fails with a KDBizException naming the entry's inputnumber.
            if (RuleParamTypeEnum.DYNAMICOBJECT.getValue().equals(obj.getString("inputparamstype"))) {
                if (null == obj.get("inputobject")) {
                    throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("编码%s对应的业务对象不存在。", "RuleCusControlService_0", "wtc-wtbs-business", new Object[0]), obj.get("inputnumber")));
                }
                final String entityNumber = obj.getString("inputobject.number");
                final MainEntityType mainEntityType = getDataEntityType(entityNumber);
                // getDataEntityType returns null when metadata cannot be read, and such a
                // parameter is then dropped from the tree with only a log warning.
                if (mainEntityType == null) {
                    continue;
                }
                final Map<String, String> rootMap = Maps.newHashMapWithExpectedSize(2);
                rootMap.put("text", obj.getString("inputname"));
                // 存储子节点数据
                rootMap.put("children", SerializationUtils.toJsonString(initParamAndType(mainEntityType, obj.getString("inputname"), obj.getString("inputnumber"), obj.getDynamicObjectCollection("subentryentity"))));
                rootMap.put("level", "1");
                dynamicObjectList.add(rootMap);
            } else if (RuleParamTypeEnum.BASEDATA.getValue().equals(obj.getString("inputparamstype"))) {
                baseDataList.add(getBaseDataMap(obj, "inputobject", "inputname", "inputnumber", "inputmultiple"));
            } else if (RuleParamTypeEnum.ENUM.getValue().equals(obj.getString("inputparamstype"))) {
                // For enum parameters the option list is taken as the raw string in the entry's
                // dynprop field.
                baseFiledList.add(getEnumMap(obj, "inputname", "inputnumber", "dynprop", "inputmultiple"));
            } else {
                // Any other type passes inputparamstype through unchanged as both type and
                // typeDetail.
                baseFiledList.add(getParamMap(obj, "inputparamstype", "inputname", "inputnumber", "inputdateformat"));
            }
        }
        // Resulting order is the basic-properties group, then the base-data group, then one node
        // per dynamic-object parameter in input order; empty groups are left out, so an input with
        // no usable entries returns an empty list.
        if (!baseFiledList.isEmpty()) {
            rootList.add(getBaseFieldMap(baseFiledList));
        }
        if (!baseDataList.isEmpty()) {
            rootList.add(getBaseDataMap(baseDataList));
        }
        if (!dynamicObjectList.isEmpty()) {
            rootList.addAll(dynamicObjectList);
        }
        return rootList;
    }


    /**
     * Same contract as the list variant: an unknown scene or a scene without entries gives an
     * empty map.
     */
    public static Map<String, List<Map<String, String>>> getInputValueParam(final long sceneId) {
        final DynamicObjectCollection dynamicObjects = querySceneInputParams(sceneId);
        if (CollectionUtils.isNotEmpty(dynamicObjects)) {
            return getInputValueParam(dynamicObjects);
        }
        return Collections.emptyMap();
    }

    /**
     * Each result key is a type detail, optionally suffixed with "_" and an entity number and
     * optionally prefixed with "mul_", and maps to the level-1 nodes that offer parameters of that
     * type.
     */
    public static Map<String, List<Map<String, String>>> getInputValueParam(final DynamicObjectCollection inputParams) {
        final Map<String, List<Map<String, String>>> paramMap = Maps.newHashMapWithExpectedSize(100);
        final Map<String, List<Map<String, String>>> dynamicObjectMap = Maps.newHashMapWithExpectedSize(100);
        final Map<String, List<Map<String, String>>> baseObjectParamMap = Maps.newHashMapWithExpectedSize(100);
        final Map<String, List<Map<String, String>>> baseDataParamMap = Maps.newHashMapWithExpectedSize(100);
        for (final DynamicObject obj : inputParams) {
            final String type = obj.getString("inputparamstype");
            if (RuleParamTypeEnum.DYNAMICOBJECT.getValue().equals(type)) {
                getDynamicObjectParamMap(obj, dynamicObjectMap);
            } else if (RuleParamTypeEnum.BASEDATA.getValue().equals(type)) {
                // 基础资料参数
                getBaseDataParamMap(obj, baseDataParamMap);
            } else {
                // Enum and other simple types share baseObjectParamMap so they end up together
                // under one basic-properties node per key.
                if (RuleParamTypeEnum.ENUM.getValue().equals(type)) {
                    // 枚举参数
                    getEnumParamMap(obj, baseObjectParamMap);
                } else {
                    // 其他类型
                    getOtherParamMap(obj, baseObjectParamMap);
                }
            }
        }

        if (!baseObjectParamMap.isEmpty()) {
            // 基础属性
            for (final Map.Entry<String, List<Map<String, String>>> entry : baseObjectParamMap.entrySet()) {
                // getOrDefault does not store the new list, so the put below is what registers it;
                // if a key already exists the same list is appended to.
                List<Map<String, String>> typeList = paramMap.getOrDefault(entry.getKey(), Lists.newArrayListWithCapacity(100));
                // Each key's basic fields are wrapped in one "basic properties" node, so per key
                // the merged list starts with that node, then the base-data node, then
                // dynamic-object nodes.
                typeList.add(getBaseFieldMap(entry.getValue()));
                paramMap.put(entry.getKey(), typeList);
            }
        }
        if (!baseDataParamMap.isEmpty()) {
            // 基础资料大项
            for (final Map.Entry<String, List<Map<String, String>>> entry : baseDataParamMap.entrySet()) {
                List<Map<String, String>> typeList = paramMap.getOrDefault(entry.getKey(), Lists.newArrayListWithCapacity(100));
                typeList.add(getBaseDataMap(entry.getValue()));
                paramMap.put(entry.getKey(), typeList);
            }
        }
        if (!dynamicObjectMap.isEmpty()) {
            // 动态实体大项
            for (final Map.Entry<String, List<Map<String, String>>> entry : dynamicObjectMap.entrySet()) {
                List<Map<String, String>> typeList = paramMap.getOrDefault(entry.getKey(), Lists.newArrayListWithCapacity(100));
                // Dynamic-object entries are already complete root nodes, so they are appended
                // directly instead of being wrapped.
                typeList.addAll(entry.getValue());
                paramMap.put(entry.getKey(), typeList);
            }
        }
        return paramMap;
    }

    /**
     * 其他类型参数
     */
    private static void getOtherParamMap(final DynamicObject obj, final Map<String, List<Map<String, String>>> baseObjectParamMap) {
        // Grouped under its own inputparamstype, which also serves as type and typeDetail; the
        // date format is fixed to yyyy-MM-dd.
        final String type = obj.getString("inputparamstype");
        final Map<String, String> map = Maps.newHashMapWithExpectedSize(4);
        map.put("id", obj.getString("inputnumber"));
        map.put("number", obj.getString("inputnumber"));
        map.put("text", obj.getString("inputname"));
        map.put("name", obj.getString("inputname"));
        map.put("type", type);
        map.put("typeDetail", type);
        map.put("dateFormat", "yyyy-MM-dd");
        List<Map<String, String>> typeList = baseObjectParamMap.getOrDefault(type, Lists.newArrayListWithCapacity(100));
        typeList.add(map);
        baseObjectParamMap.put(type, typeList);
    }


    /**
     * With the multiple flag set to "1", isMultiple is true and typeDetail resolves to the
     * MUL_ENUM value, so the node is grouped under that key with type STRING.
     */
    private static void getEnumParamMap(final DynamicObject obj, final Map<String, List<Map<String, String>>> baseObjectParamMap) {
        // 是否多选
        final String multiple = "1";
        String typeDetail = isMultiple(multiple) ? RuleParamTypeEnum.MUL_ENUM.getValue() : RuleParamTypeEnum.ENUM.getValue();
        Map<String, String> map = Maps.newHashMapWithExpectedSize(4);
        map.put("id", obj.getString("inputnumber"));
        map.put("number", obj.getString("inputnumber"));
        map.put("text", obj.getString("inputname"));
        map.put("name", obj.getString("inputname"));
        map.put("type", RuleParamTypeEnum.STRING.getValue());
        map.put("typeDetail", typeDetail);
        List<Map<String, String>> typeList = baseObjectParamMap.getOrDefault(typeDetail, Lists.newArrayListWithCapacity(100));
        typeList.add(map);
        baseObjectParamMap.put(typeDetail, typeList);

        // 枚举类型也有多选
        if (RuleParamTypeEnum.ENUM.getValue().equals(typeDetail)) {
            typeDetail = MUL_P + typeDetail;
            typeList = baseObjectParamMap.getOrDefault(typeDetail, Lists.newArrayListWithCapacity(100));
            typeList.add(map);
            baseObjectParamMap.put(typeDetail, typeList);
        }
    }


    /**
     * The group key joins typeDetail and entity number with "_", so base data of different
     * entities stay in separate groups; an entry without inputobject gives an empty map and
     * therefore the key "null_null".
     */
    private static void getBaseDataParamMap(final DynamicObject obj, final Map<String, List<Map<String, String>>> baseDataParamMap) {
        final Map<String, String> baseDataParam = getBaseDataMap(obj, "inputobject", "inputname", "inputnumber", "inputmultiple");
        String typeKey = baseDataParam.get("typeDetail") + "_" + baseDataParam.get("entityNumber");
        List<Map<String, String>> typeList = baseDataParamMap.getOrDefault(typeKey, Lists.newArrayListWithCapacity(100));
        typeList.add(baseDataParam);
        baseDataParamMap.put(typeKey, typeList);
        // 基础资料多选
        final String multiple = "1";
        if (!isMultiple(multiple)) {
            typeKey = MUL_P + typeKey;
            typeList = baseDataParamMap.getOrDefault(typeKey, Lists.newArrayListWithCapacity(100));
            typeList.add(baseDataParam);
            baseDataParamMap.put(typeKey, typeList);
        }
    }


    /**
     * 动态实体，单列类型
     */
    private static void getDynamicObjectParamMap(final DynamicObject obj, final Map<String, List<Map<String, String>>> dynamicObjectMap) {
        // A fresh map per parameter, so the grouping of this parameter's fields does not mix with
        // other parameters before they are wrapped.
        final Map<String, List<Map<String, String>>> dynamicObjectParamMap = Maps.newHashMapWithExpectedSize(100);
        if (null == obj.get("inputobject")) {
            throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("编码%s对应的业务对象不存在。", "RuleCusControlService_0", "wtc-wtbs-business", new Object[0]), obj.get("inputnumber")));
        }
        final String entityNumber = ((DynamicObject) obj.get("inputobject")).get("number").toString();
        final MainEntityType mainEntityType = getDataEntityType(entityNumber);
        if (mainEntityType != null) {
            final DynamicObjectCollection dynPropColl = obj.getDynamicObjectCollection("subentryentity");
            initParamAndTypeMap(mainEntityType, obj.getString("inputname"), obj.getString("inputnumber"), dynamicObjectParamMap, dynPropColl);
            // One root node is made per type key, so a single parameter can appear under several
            // keys, each node listing only the fields of that key.
            for (final Map.Entry<String, List<Map<String, String>>> entry : dynamicObjectParamMap.entrySet()) {
                final Map<String, String> rootMap = Maps.newHashMapWithExpectedSize(2);
                rootMap.put("text", obj.getString("inputname"));
                rootMap.put("children", SerializationUtils.toJsonString(entry.getValue()));
                List<Map<String, String>> typeList = dynamicObjectMap.getOrDefault(entry.getKey(), Lists.newArrayListWithCapacity(100));
                typeList.add(rootMap);
                dynamicObjectMap.put(entry.getKey(), typeList);
            }
        }
    }

    /**
     * Level-1 group node; children are serialized to a JSON string because every value in the map
     * is a String.
     */
    private static Map<String, String> getBaseFieldMap(final List<Map<String, String>> children) {
        final Map<String, String> baseFieldMap = Maps.newHashMapWithExpectedSize(2);
        baseFieldMap.put("text", ResManager.loadKDString("基本属性", "RuleCusControlService_1", "wtc-wtbs-business", new Object[0]));
        baseFieldMap.put("children", SerializationUtils.toJsonString(children));
        baseFieldMap.put("level", "1");
        return baseFieldMap;
    }


    private static Map<String, String> getBaseDataMap(final List<Map<String, String>> children) {
        final Map<String, String> baseDataMap = Maps.newHashMapWithExpectedSize(2);
        baseDataMap.put("text", ResManager.loadKDString("基础资料", "RuleCusControlService_2", "wtc-wtbs-business", new Object[0]));
        baseDataMap.put("children", SerializationUtils.toJsonString(children));
        baseDataMap.put("level", "1");
        return baseDataMap;
    }

    /**
     * Builds a level-2 base-data node; for inputnumber "p1" and entity "haos_adminorghr" the id is
     * "p1.haos_adminorghr.id", category is "adminOrg", and typeDetail starts as ADMINORG.
     */
    private static Map<String, String> getBaseDataMap(final DynamicObject param, final String object, final String name, final String number, final String multiple) {
        final Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(16);
        // Without a referenced object the caller receives an empty map instead of an exception.
        if (null == param.get(object)) {
            return paramMap;
        }
        final String entityNumber = ((DynamicObject) param.get(object)).get("number").toString();
        final String category = getCategory(entityNumber);
        paramMap.put("id", param.getString(number) + "." + entityNumber + ".id");
        paramMap.put("number", param.getString(number) + "." + entityNumber + ".id");
        paramMap.put("name", param.getString(name));
        paramMap.put("text", param.getString(name));
        paramMap.put("type", RuleParamTypeEnum.DYNAMICOBJECT.getValue());
        paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.ADMINORG.getValue() : RuleParamTypeEnum.DYNAMICOBJECT.getValue());
        paramMap.put("entityNumber", entityNumber);
        paramMap.put("category", category);
        paramMap.put("level", "2");

        // 是否是多选
        final String multipleValue = "1";
        // multipleValue is "1" here, so "multiple" is set and typeDetail is switched to the
        // MUL_ADMINORG or MUL_DYNAMICOBJECT value.
        if (HRStringUtils.isNotEmpty(multipleValue)) {
            paramMap.put("multiple", multipleValue);
            if (isMultiple(multipleValue)) {
                paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.MUL_ADMINORG.getValue() : RuleParamTypeEnum.MUL_DYNAMICOBJECT.getValue());
            }
        }
        return paramMap;
    }

    /**
     * Only the exact string "1" counts as multi-select; null, "" or "0" give false.
     */
    private static boolean isMultiple(final String multiple) {
        return "1".equals(multiple);
    }

    /**
     * Visits the entity's id first (key number + ".id") and then every field of the entity as
     * number.entityName.field, e.g. "p1.E.f"; which of them are kept is decided per key by
     * isConfigProp.
     */
    private static void initParamAndTypeMap(final MainEntityType mainEntityType, final String name, final String number, final Map<String, List<Map<String, String>>> paramMap,
                                            final DynamicObjectCollection dynPropColl) {
        initParamTypeMap(mainEntityType, name, number + ".id", paramMap, dynPropColl);
        for (final String key : mainEntityType.getAllFields().keySet()) {
            initParamTypeMap(mainEntityType, name, number + "." + mainEntityType.getName() + "." + key, paramMap, dynPropColl);
        }
    }

    /**
     * 按类型分组组装参数定义
     *
     * @param dynPropColl 输入参数明细
     */
    private static void initParamTypeMap(final MainEntityType mainEntityType, String name, final String key, final Map<String,
            List<Map<String, String>>> paramGroupMap, final DynamicObjectCollection dynPropColl) {
        // The property is looked up by the last dot segment, so "p1.E.f" resolves field "f" on
        // this entity; keys naming no property on it are skipped.
        final String field = key.substring(key.lastIndexOf(CHAR_DOT) + 1);
        final DynamicProperty property = mainEntityType.getProperty(field);
        if (null == property) {
            return;
        }

        final Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(2);
        // isConfigProp both filters the property and returns queryChildren and displayName through
        // resultMap; when it accepts without filling the map, the defaults below apply.
        final boolean configProp = isConfigProp(property, dynPropColl, key, resultMap);
        if (!configProp) {
            // 非配置属性
            return;
        }
        final boolean queryChildren = (boolean) resultMap.getOrDefault("queryChildren", Boolean.FALSE);
        final String displayName = (String) resultMap.getOrDefault("displayName", "");

        final Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(16);
        paramMap.put("id", key);
        paramMap.put("number", key);

        // text is computed before name is reassigned, because getText must see the parent name;
        // the reassigned name becomes the parent name for any recursion below.
        final String text = getText(displayName, property, field, name);
        name = getName(displayName, property, field, name);
        paramMap.put("text", text);
        paramMap.put("name", name);

        final String type = property.getPropertyType().getTypeName();
        if (TYPE_STRING_SET.contains(type)) {
            // 枚举
            paramMap.put("type", RuleParamTypeEnum.STRING.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.STRING.getValue());
            // String properties whose filter control is "enum" are upgraded here to an enum (or
            // multi-enum) typeDetail with an option list.
            setEnumList(property, paramMap);
        } else if (Date.class.getName().equals(type)) {
            paramMap.put("type", RuleParamTypeEnum.DATE.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.DATE.getValue());
        } else if (TYPE_NUMBER_SET.contains(type)) {
            paramMap.put("type", RuleParamTypeEnum.NUMBER.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.NUMBER.getValue());
        } else if (TYPE_BOOLEAN_SET.contains(type)) { // 布尔
            paramMap.put("type", RuleParamTypeEnum.BOOLEAN.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.BOOLEAN.getValue());
            paramMap.put("enumList", SerializationUtils.toJsonString(getBoolean()));
        } else if (DynamicObject.class.getName().equals(type)) {
            // queryChildren means configured sub-fields exist, so instead of adding this reference
            // the child entity is expanded into the same group map with this key as the new
            // prefix, e.g. "p1.E.f" then yields "p1.E.f.id" and "p1.E.f.E2.g".
            final String entityNumber = getEntityNumber(property);
            if (queryChildren) {
                // 组合控件,递归查询子类实体
                final MainEntityType childMainEntityType = getDataEntityType(entityNumber);
                if (childMainEntityType == null) {
                    return;
                }
                initParamAndTypeMap(childMainEntityType, name, key, paramGroupMap, dynPropColl);
                return;
            }
            final String category = getCategory(entityNumber);
            // A plain reference is selected by the referenced record's id, hence the ".id" suffix
            // on the key.
            paramMap.put("id", key + ".id");
            paramMap.put("number", key + ".id");
            paramMap.put("type", RuleParamTypeEnum.DYNAMICOBJECT.getValue());
            paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.ADMINORG.getValue() : RuleParamTypeEnum.DYNAMICOBJECT.getValue());
            paramMap.put("entityNumber", entityNumber);
            paramMap.put("category", category);
            if (property instanceof MulBasedataProp) {
                paramMap.put("multiple", "1");
                paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.MUL_ADMINORG.getValue() : RuleParamTypeEnum.MUL_DYNAMICOBJECT.getValue());
            }
        } else {
            paramMap.put("type", RuleParamTypeEnum.STRING.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.STRING.getValue());
        }

        final String typeDetail = paramMap.get("typeDetail");
        // Keys of references carry the entity number, e.g. typeDetail T with entity "bos_user"
        // gives "T_bos_user"; other fields are keyed by typeDetail alone.
        String typeKey = HRStringUtils.isNotEmpty(paramMap.get("entityNumber")) ? typeDetail + "_" + paramMap.get("entityNumber") : typeDetail;
        List<Map<String, String>> typeList = paramGroupMap.getOrDefault(typeKey, Lists.newArrayListWithCapacity(100));
        typeList.add(paramMap);
        paramGroupMap.put(typeKey, typeList);

        // 单选类型同时归入对应的多选类型
        if (RuleParamTypeEnum.ENUM.getValue().equals(typeDetail)
                || RuleParamTypeEnum.DYNAMICOBJECT.getValue().equals(typeDetail)
                || RuleParamTypeEnum.ADMINORG.getValue().equals(typeDetail)) {
            typeKey = MUL_P + typeKey;
            final List<Map<String, String>> typeList2 = paramGroupMap.getOrDefault(typeKey, Lists.newArrayListWithCapacity(100));
            typeList2.add(paramMap);
            paramGroupMap.put(typeKey, typeList2);
        }
    }


    /**
     * Any exception while reading metadata is logged and turned into null, and every caller treats
     * null as "skip this entity".
     */
    private static MainEntityType getDataEntityType(final String entityNumber) {
        try {
            return EntityMetadataCache.getDataEntityType(entityNumber);
        } catch (final Exception exp) {
            LOG.warn("读取元数据失败！", exp);
            return null;
        }
    }

    /**
     * 返回所有的参数定义
     *
     * @param dynPropColl 输入参数明细
     */
    private static List<Map<String, String>> initParamAndType(final MainEntityType mainEntityType, final String name, final String number, final DynamicObjectCollection dynPropColl) {
        // The top-level call passes no parent property, so no id node is produced at the root.
        return initParamAndType(mainEntityType, name, number, dynPropColl, null);
    }

    /**
     * 返回所有的参数定义
     * 递归处理子实体类型
     *
     * @param dynPropColl 输入参数明细
     */
    private static List<Map<String, String>> initParamAndType(final MainEntityType mainEntityType, final String name, final String number,
                                                              final DynamicObjectCollection dynPropColl, final DynamicProperty parentProp) {
        final Map<String, String> dateFormatMap = Maps.newHashMapWithExpectedSize(16);
        // Reads the runtime form metadata of the entity by its name; a missing form surfaces from
        // MetadataDao here.
        final FormMetadata formMeta = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(mainEntityType.getName(), MetaCategory.Form), MetaCategory.Form);
        for (final ControlAp<?> control : formMeta.getItems()) {
            if (control instanceof FieldAp) {
                final String mask = ((FieldAp) control).getMask();
                if (HRStringUtils.isNotEmpty(mask)) {
                    //日期转换日期格式般规则字符串需要将Y ,D换成y,d
                    dateFormatMap.put(control.getKey(), mask.replace('Y', 'y').replace('D', 'd'));
                }
            }
        }
        final List<Map<String, String>> paramList = Lists.newArrayListWithCapacity(16);
        // Only nested calls add an id node, which lets the parent reference itself be chosen next
        // to its sub-fields.
        if (null != parentProp) {
            // id属性
            initParamType(mainEntityType, name, number + ".id", paramList, dynPropColl, dateFormatMap, parentProp);
        }
        // Unlike the map variant, this walks the configured field numbers rather than all entity
        // fields, so node order follows the configuration entries. Each level takes only its own
        // entries: "f" at the top, "f.g" as g in the nested call for f, whose "f.id" is the id node.
        final String prefix = null == parentProp ? "" : parentProp.getName() + DOT;
        for (final DynamicObject dynProp : dynPropColl) {
            final String key = dynProp.getString("fieldnumber");
            if (!key.startsWith(prefix) || key.indexOf(CHAR_DOT, prefix.length()) >= 0 || null != parentProp && key.equals(prefix + "id")) {
                continue;
            }
            initParamType(mainEntityType, name, number + "." + mainEntityType.getName() + "." + key.substring(prefix.length()), paramList, dynPropColl, dateFormatMap, parentProp);
        }
        return paramList;
    }

    /**
     * 组装单个参数定义
     * 递归处理子实体类型
     *
     * @param dynPropColl 输入参数明细
     */
    private static void initParamType(final MainEntityType mainEntityType, String name, final String key, final List<Map<String, String>> paramList,
                                      final DynamicObjectCollection dynPropColl, final Map<String, String> dateFormatMap,
                                      final DynamicProperty parentProp) {
        final String field = key.substring(key.lastIndexOf(CHAR_DOT) + 1);
        final DynamicProperty property = mainEntityType.getProperty(field);
        if (null == property) {
            return;
        }
        final Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(2);
        final boolean configProp = isConfigProp(property, dynPropColl, key, resultMap);
        if (!configProp) {
            // 非配置属性
            return;
        }
        final boolean queryChildren = (boolean) resultMap.getOrDefault("queryChildren", Boolean.FALSE);
        final String displayName = (String) resultMap.getOrDefault("displayName", "");

        final Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(5);
        paramMap.put("id", key);
        paramMap.put("number", key);
        // Leaf nodes are level 3; container nodes for expanded references are lowered to level 2
        // below.
        paramMap.put("level", "3");

        final String text = getText(displayName, property, field, name);
        name = getName(displayName, property, field, name);

        paramMap.put("text", text);
        paramMap.put("name", name);

        final String type = property.getPropertyType().getTypeName();
        // An "id" field stands for the parent reference, so entity number, category and
        // multi-select are derived from parentProp, not from the id property itself.
        if ("id".equals(field)) {
            // 基础资料参数
            final String entityNumber = getEntityNumber(parentProp);
            final String category = getCategory(entityNumber);
            paramMap.put("id", key);
            paramMap.put("number", key);
            paramMap.put("type", RuleParamTypeEnum.DYNAMICOBJECT.getValue());
            paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.ADMINORG.getValue() : RuleParamTypeEnum.DYNAMICOBJECT.getValue());
            paramMap.put("entityNumber", entityNumber);
            paramMap.put("category", category);
            if (parentProp instanceof MulBasedataProp) {
                paramMap.put("multiple", "1");
                paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.MUL_ADMINORG.getValue() : RuleParamTypeEnum.MUL_DYNAMICOBJECT.getValue());
            }
        } else if (TYPE_STRING_SET.contains(type)) {
            paramMap.put("type", RuleParamTypeEnum.STRING.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.STRING.getValue());
            setEnumList(property, paramMap);
        } else if (Date.class.getName().equals(type)) {
            paramMap.put("type", RuleParamTypeEnum.DATE.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.DATE.getValue());
            // The form mask is looked up by property name and only added when present; without it
            // the node carries no dateFormat.
            if (HRStringUtils.isNotEmpty(dateFormatMap.get(property.getName()))) {
                paramMap.put("dateFormat", dateFormatMap.get(property.getName()));
            }
        } else if (TYPE_NUMBER_SET.contains(type)) {
            paramMap.put("type", RuleParamTypeEnum.NUMBER.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.NUMBER.getValue());
        } else if (TYPE_BOOLEAN_SET.contains(type)) { // 布尔
            paramMap.put("type", RuleParamTypeEnum.BOOLEAN.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.BOOLEAN.getValue());
            paramMap.put("enumList", SerializationUtils.toJsonString(getBoolean()));
        } else if (DynamicObject.class.getName().equals(type)) {
            final String entityNumber = getEntityNumber(property);
            // Configured sub-fields turn this reference into a container whose children come from
            // a recursive initParamAndType call with this property as parent.
            if (queryChildren) {
                // 组合控件,递归查询子类实体
                final MainEntityType childMainEntityType = getDataEntityType(entityNumber);
                if (childMainEntityType == null) {
                    return;
                }
                paramMap.put("level", "2");
                paramMap.put("children", SerializationUtils.toJsonString(initParamAndType(childMainEntityType, name, key, dynPropColl, property)));
                // The container keeps number and children but loses its id, so the node itself
                // carries no id value.
                paramMap.remove("id");
            } else {
                final String category = getCategory(entityNumber);
                // Plain reference: selected by record id, with entity number and category carried
                // for the value picker.
                paramMap.put("id", key + ".id");
                paramMap.put("number", key + ".id");
                paramMap.put("type", RuleParamTypeEnum.DYNAMICOBJECT.getValue());
                paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.ADMINORG.getValue() : RuleParamTypeEnum.DYNAMICOBJECT.getValue());
                paramMap.put("entityNumber", entityNumber);
                paramMap.put("category", category);
                if (property instanceof MulBasedataProp) {
                    paramMap.put("multiple", "1");
                    paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.MUL_ADMINORG.getValue() : RuleParamTypeEnum.MUL_DYNAMICOBJECT.getValue());
                }
            }
        } else {
            paramMap.put("type", RuleParamTypeEnum.STRING.getValue());
            paramMap.put("typeDetail", RuleParamTypeEnum.STRING.getValue());
        }
        paramList.add(paramMap);
    }

    /**
     * 属性是配置的属性，且如果是和基础资料关联，需要查询子类
     */
    private static boolean isConfigProp(final DynamicProperty property, final DynamicObjectCollection dynPropColl, final String key, final Map<String, Object> resultMap) {
        // With no configured fields every property is accepted, and resultMap stays empty so
        // queryChildren defaults to false and displayName to "".
        if (CollectionUtils.isEmpty(dynPropColl)) {
            return true;
        }
        boolean queryChildren = false;
        String displayName = "";
        final List<String> dynPropNumberList = dynPropColl.stream().map(map -> map.getString("fieldnumber")).collect(Collectors.toList());
        // split takes a regex, so the dot is escaped to split on the literal character.
        final String[] keys = key.split("\\" + DOT);
        final int keyLv = keys.length;
        // More than five segments are rejected, which bounds the recursion to one level of
        // referenced entity, e.g. "p1.E.f.E2.g" (five) passes.
        if (keyLv > 5) {
            return false;
        }
        // For nested keys the configured entry must be "firstField.lastField"; "p1.E.f.E2.g" needs
        // "f.g" and "p1.E.f.id" needs "f.id".
        if (keyLv > 3) {
            // 已经存储了一级关联的下一级
            final String propNumber = keys[2] + "." + keys[keyLv - 1];
            if (!dynPropNumberList.contains(propNumber)) {
                return false;
            }
        } else {
            if (property instanceof BasedataProp) {
                // 关联资料是否配置了子属性
                queryChildren = dynPropNumberList.stream().anyMatch(item -> item.startsWith(property.getName() + "."));
                if (!dynPropNumberList.contains(property.getName()) && !queryChildren) {
                    return false;
                }
            } else {
                if (!dynPropNumberList.contains(property.getName())) {
                    return false;
                }
            }
        }
        // Only reached for accepted properties, so rejected ones leave resultMap untouched.
        displayName = getDisplayName(property, dynPropColl);
        resultMap.put("queryChildren", queryChildren);
        resultMap.put("displayName", displayName);
        return true;
    }

    /**
     * 获取配置的别名
     *
     * @param property   实体属性
     * @param dynPropColl 配置参数分录
     * @return 名称
     */
    private static String getDisplayName(final DynamicProperty property, final DynamicObjectCollection dynPropColl) {
        // Matches configuration rows by property name only; if several rows match with non-empty
        // display names, the last one wins.
        String displayName = "";
        for (final DynamicObject propDy : dynPropColl) {
            if (property.getName().equals(propDy.getString("fieldnumber"))
                    && HRStringUtils.isNotEmpty(propDy.getString("fielddisplayname"))) {
                displayName = propDy.getString("fielddisplayname");
            }
        }
        return displayName;
    }

    /**
     * 自定义显示名称
     */
    private static String getText(final String displayName, final DynamicProperty property, final String field, final String name) {
        // A configured display name wins; otherwise the property caption, e.g. "Dept".
        final String fName = getPropertyName(property, field, name);
        return HRStringUtils.isNotEmpty(displayName) ? displayName : fName;
    }

    /**
     * 自定义显示名称
     */
    private static String getName(final String displayName, final DynamicProperty property, final String field, final String name) {
        final String fName = getPropertyName(property, field, name);
        // Without a display name the name is path-like: parent name "Param" and caption "Dept"
        // give "Param.Dept", which becomes the parent name in nested calls.
        return HRStringUtils.isNotEmpty(displayName) ? displayName : (name + "." + fName);
    }

    private static String getPropertyName(final DynamicProperty property, final String field, final String name) {
        String fName = "";
        // Caption order: the property's own display name, then the display name of a
        // JoinProperty's complex type, then the raw field key.
        if (null != property.getDisplayName()) {
            fName = property.getDisplayName().getLocaleValue();
        } else if (property instanceof JoinProperty) {
            fName = ((JoinProperty) property).getDynamicComplexPropertyType().getDisplayName().getLocaleValue();
        }
        // An id node is labelled after its parent: name "Param.Dept" gives "Dept".
        if ("id".equals(field)) {
            return name.substring(name.lastIndexOf(CHAR_DOT) + 1);
        } else {
            return HRStringUtils.isEmpty(fName) ? field : fName;
        }

    }

    /**
     * Takes Object so a property or a plain entity-number String can be passed; anything else,
     * including null, yields "".
     */
    private static String getEntityNumber(final Object property) {
        String entityNumber = "";
        if (property instanceof BasedataProp) {
            entityNumber = ((BasedataProp) property).getBaseEntityId();
        } else if (property instanceof MulBasedataProp) {
            entityNumber = ((MulBasedataProp) property).getBaseEntityId();
        } else if (property instanceof String) {
            entityNumber = (String) property;
        }
        return entityNumber;
    }

    /**
     * Category drives the ADMINORG typeDetail variants; entities that are neither admin org nor
     * person give "".
     */
    private static String getCategory(final String entityNumber) {
        if (isAdminOrg(entityNumber)) {
            return "adminOrg";
        }
        if (isPerson(entityNumber)) {
            return "person";
        }
        return "";
    }

    /**
     * 是不是组织类型
     *
     * @param entityNumber 实体编码
     * @return true是组织类型
     */
    public static boolean isAdminOrg(final String entityNumber) {
        // 行政组织
        return "haos_adminorghr".equals(entityNumber);
    }

    /**
     * 是不是人员类型
     *
     * @param entityNumber 实体编码
     * @return true是人员类型
     */
    private static boolean isPerson(final String entityNumber) {
        // 人员或者用户
        return "hsas_personhr".equals(entityNumber) || "bos_user".equals(entityNumber);

    }

    /**
     * 设置枚举数据
     */
    private static void setEnumList(final DynamicProperty property, final Map<String, String> paramMap) {
        // Expects a FieldProp, and when its filter control type is "enum" also a ComboProp; other
        // string properties keep the plain STRING typeDetail.
        final String controlType = ((FieldProp) property).getFilterControlType();
        if ("enum".equals(controlType)) {
            final List<ValueMapItem> mapItemList = ((ComboProp) property).getComboItems();
            // The combo items are serialized to JSON so they fit the String-valued node map.
            paramMap.put("enumList", SerializationUtils.toJsonString(mapItemList));
            paramMap.put("typeDetail", RuleParamTypeEnum.ENUM.getValue());
            if (property instanceof MulComboProp) {
                paramMap.put("multiple", "1");
                paramMap.put("typeDetail", RuleParamTypeEnum.MUL_ENUM.getValue());
            }
        }
    }

    /**
     * Yes/no options in the same name/value shape as combo items, with localized names and real
     * boolean values; callers serialize the list to JSON.
     */
    private static List<Map<String, Object>> getBoolean() {
        final List<Map<String, Object>> booleanList = Lists.newArrayListWithExpectedSize(2);
        final Map<String, Object> trueMap = Maps.newHashMapWithExpectedSize(2);
        final LocaleString trueString = new LocaleString(ResManager.loadKDString("是", "RuleCusControlService_3", "wtc-wtbs-business", new Object[0]));
        trueMap.put("name", trueString);
        trueMap.put("value", true);
        booleanList.add(trueMap);
        final Map<String, Object> falseMap = Maps.newHashMapWithExpectedSize(2);
        final LocaleString falseString = new LocaleString(ResManager.loadKDString("否", "RuleCusControlService_4", "wtc-wtbs-business", new Object[0]));
        falseMap.put("name", falseString);
        falseMap.put("value", false);
        booleanList.add(falseMap);
        return booleanList;
    }

    /**
     * The combo argument names the field holding the option list, copied as an already-serialized
     * string; with multipleValue "1" typeDetail ends as MUL_ENUM.
     */
    private static Map<String, String> getEnumMap(final DynamicObject param, final String name, final String number, final String combo, final String multiple) {
        final Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(8);
        paramMap.put("id", param.getString(number));
        paramMap.put("number", param.getString(number));
        paramMap.put("text", param.getString(name));
        paramMap.put("name", param.getString(name));
        paramMap.put("type", RuleParamTypeEnum.STRING.getValue());
        paramMap.put("typeDetail", RuleParamTypeEnum.ENUM.getValue());
        paramMap.put("enumList", param.getString(combo));
        paramMap.put("level", "2");
        // 是否是多选
        final String multipleValue = "1";
        if (HRStringUtils.isNotEmpty(multipleValue)) {
            paramMap.put("multiple", multipleValue);
            paramMap.put("typeDetail", isMultiple(multipleValue) ? RuleParamTypeEnum.MUL_ENUM.getValue() : RuleParamTypeEnum.ENUM.getValue());
        }
        return paramMap;
    }

    /**
     * Type and typeDetail come straight from the entry's type field; the date format is fixed to
     * yyyy-MM-dd for these basic parameters.
     */
    private static Map<String, String> getParamMap(final DynamicObject param, final String paramsType, final String name, final String number, final String dateFormat) {
        final Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(5);
        paramMap.put("id", param.getString(number));
        paramMap.put("number", param.getString(number));
        paramMap.put("text", param.getString(name));
        paramMap.put("name", param.getString(name));
        paramMap.put("type", param.getString(paramsType));
        paramMap.put("typeDetail", param.getString(paramsType));
        paramMap.put("dateFormat", "yyyy-MM-dd");
        paramMap.put("level", "2");
        return paramMap;
    }

    /**
     * Builds an action id by joining the keys with dots through WTCStringUtils.joinOnDot.
     */
    public static String getActionId(final String... keys) {
        return WTCStringUtils.joinOnDot(keys);
    }

    /**
     * One query against haos_adminorgdetail for all ids; the result is keyed by id as a string,
     * and ids with no row are simply absent.
     */
    public static Map<String, String> getStructNumber(final List<Long> ids) {
        final Map<String, String> idStructNumMap = Maps.newHashMapWithExpectedSize(ids.size());
        final QFilter filter = new QFilter("id", "in", ids);
        final QFilter[] filters = {filter};
        final DynamicObjectCollection adminOrgColl = QueryServiceHelper.query("haos_adminorgdetail", "id,structnumber", filters);
        for (final DynamicObject adminOrgDy : adminOrgColl) {
            idStructNumMap.put(adminOrgDy.getString("id"), adminOrgDy.getString("structnumber"));
        }
        return idStructNumMap;
    }

    /**
     * 解析请求参数，为空时返回空对象
     */
    public static JSONObject getRequestParams(final String eventArgs) {
        // A null or empty argument gives an empty JSONObject; non-empty text is parsed by
        // fastjson, and its parse errors are not caught here.
        JSONObject jsonObject = new JSONObject();
        if (HRStringUtils.isNotEmpty(eventArgs)) {
            jsonObject = JSON.parseObject(eventArgs);
        }
        return jsonObject;
    }


    /**
     * 更新控件数据
     */
    public static void updateControlData(final IFormView view, final String controlKey, final String actionKey, final Object value) {
        // Wraps the value as a one-entry map under actionKey before sending it.
        final Map<String, Object> data = Maps.newHashMapWithExpectedSize(2);
        data.put(actionKey, value);
        updateControlData(view, controlKey, data);
    }

    public static void updateControlData(final IFormView view, final String controlKey, final Object data) {
        // Calls the control's client-side "updateData" method through the view's IClientViewProxy
        // service.
        final IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
        clientViewProxy.invokeControlMethod(controlKey, "updateData", data);
    }


}
