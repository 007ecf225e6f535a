/*
 * Tests RuleCusControlService against metadata and records set up once in host(). Scene rule 501
 * holds a date, an enum and a base data parameter, plus two dynamicObject parameters over
 * test_attfile. The tree tests parse each node's children JSON with nodesByNumber and check keys,
 * types and formats. The value-param test checks how the same parameters are grouped by type
 * detail. The last test covers the smaller helpers and the control call that the form view
 * records.
 */
package kd.wtc.wtbs.business.rulecontrol;

import static kd.wtc.wtbs.business.TestData.obj;
import static kd.wtc.wtbs.business.TestData.rows;
import static kd.wtc.wtbs.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.StandInFormView;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;

class RuleCusControlServiceTest {

    /**
     * Runs once before all tests. Metadata is registered before the rule is saved, and every tree
     * and value test reads the same rule 501.
     */
    @BeforeAll
    static void host() {
        // The org entity supplies the id, name and number nodes that appear under a base data
        // field pointing at haos_adminorghr.
        EntityMetadataCache.register(new MainEntityType("haos_adminorghr", "行政组织")
                .addProperty(new DynamicProperty("id", null, Long.class))
                .addProperty(new FieldProp("name", "名称", String.class))
                .addProperty(new FieldProp("number", "编码", String.class)));
        // One property of each kind the tree treats differently: text, date, multi-select combo,
        // base data and boolean.
        EntityMetadataCache.register(new MainEntityType("test_attfile", "考勤档案")
                .addProperty(new DynamicProperty("id", null, Long.class))
                .addProperty(new FieldProp("name", "姓名", String.class))
                .addProperty(new DynamicProperty("birthday", "生日", Date.class))
                .addProperty(new MulComboProp("status", "状态", List.of(new ValueMapItem("A", "在职"))))
                .addProperty(new BasedataProp("org", "组织", "haos_adminorghr"))
                .addProperty(new DynamicProperty("active", "有效", boolean.class)));
        MetadataDao.register("test_attfile", new FormMetadata(List.of(new FieldAp("birthday", "YYYY-MM-DD"))));
        MetadataDao.register("haos_adminorghr", new FormMetadata(List.of()));
        // Rule 501: the fourth entry picks eight fields, among them org and three of its
        // subfields; the fifth picks only org.
        save("wtbd_scenerulecfg", obj("id", 501L, "entryentity", rows(
                obj("inputparamstype", "date", "inputname", "开始日期", "inputnumber", "startdate"),
                obj("inputparamstype", "enum", "inputname", "类型", "inputnumber", "type", "dynprop", "[]"),
                obj("inputparamstype", "basedata", "inputname", "人员", "inputnumber", "person",
                        "inputobject", obj("id", 1L, "number", "hsas_personhr")),
                obj("inputparamstype", "dynamicObject", "inputname", "档案", "inputnumber", "file",
                        "inputobject", obj("id", 2L, "number", "test_attfile"), "subentryentity", rows(
                                obj("fieldnumber", "name", "fielddisplayname", "员工姓名"), obj("fieldnumber", "birthday"),
                                obj("fieldnumber", "status"), obj("fieldnumber", "org"), obj("fieldnumber", "org.id"),
                                obj("fieldnumber", "org.name"), obj("fieldnumber", "org.number"), obj("fieldnumber", "active"))),
                obj("inputparamstype", "dynamicObject", "inputname", "组织档案", "inputnumber", "orgfile",
                        "inputobject", obj("id", 2L, "number", "test_attfile"),
                        "subentryentity", rows(obj("fieldnumber", "org")))
        )));
    }

    /**
     * Indexes the nodes of a children JSON array by their "number"; a repeated number keeps the
     * last node.
     */
    private static Map<String, JSONObject> nodesByNumber(String childrenJson) {
        JSONArray children = JSON.parseArray(childrenJson);
        Map<String, JSONObject> nodes = new java.util.HashMap<>();
        for (int i = 0; i < children.size(); i++) {
            nodes.put(children.getJSONObject(i).getString("number"), children.getJSONObject(i));
        }
        return nodes;
    }

    @Test
    void ruleTreeGroupsBasicBaseDataAndDynamicObjectParams() {
        List<Map<String, String>> tree = RuleCusControlService.getInputParam(501L);
        // The basic parameters share the first group and base data the second, and each
        // dynamicObject parameter gets its own group named by its input name.
        assertEquals(List.of("基本属性", "基础资料", "档案", "组织档案"), tree.stream().map(node -> node.get("text")).toList());

        Map<String, JSONObject> basic = nodesByNumber(tree.get(0).get("children"));
        assertEquals("yyyy-MM-dd", basic.get("startdate").getString("dateFormat"));
        assertEquals("mul_enum", basic.get("type").getString("typeDetail"));
        // A base data node is keyed as inputnumber.entity.id, here person.hsas_personhr.id.
        JSONObject person = nodesByNumber(tree.get(1).get("children")).get("person.hsas_personhr.id");
        assertEquals("person", person.getString("category"));
        assertEquals("mul_dynamicObject", person.getString("typeDetail"));

        Map<String, JSONObject> file = nodesByNumber(tree.get(2).get("children"));
        assertEquals("员工姓名", file.get("file.test_attfile.name").getString("text"));
        assertEquals("yyyy-MM-dd", file.get("file.test_attfile.birthday").getString("dateFormat"));
        assertEquals("mul_enum", file.get("file.test_attfile.status").getString("typeDetail"));
        assertTrue(file.get("file.test_attfile.status").getString("enumList").contains("在职"));
        assertEquals("boolean", file.get("file.test_attfile.active").getString("typeDetail"));
        JSONObject org = file.get("file.test_attfile.org");
        // A base data field with picked subfields becomes a level-2 parent without an id of its
        // own; its id node moves among its children.
        assertEquals("2", org.getString("level"));
        assertFalse(org.containsKey("id"));
        Map<String, JSONObject> orgChildren = nodesByNumber(org.getString("children"));
        assertEquals("adminOrg", orgChildren.get("file.test_attfile.org.id").getString("typeDetail"));
        assertEquals("组织", orgChildren.get("file.test_attfile.org.id").getString("text"));
        assertEquals("string", orgChildren.get("file.test_attfile.org.haos_adminorghr.name").getString("type"));
        assertEquals("编码", orgChildren.get("file.test_attfile.org.haos_adminorghr.number").getString("text"));
        // The org node has three children, from org.id, org.name and org.number. So the eight
        // picked fields give five top-level nodes: name, birthday, status, org and active.
        assertEquals(3, JSON.parseArray(org.getString("children")).size());
        assertEquals(5, JSON.parseArray(tree.get(2).get("children")).size());

        // With no subfields picked, org stays a single node keyed org.id that names its entity.
        JSONObject plainOrg = nodesByNumber(tree.get(3).get("children")).get("orgfile.test_attfile.org.id");
        assertEquals("haos_adminorghr", plainOrg.getString("entityNumber"));
    }

    @Test
    void ruleTreeRejectsMissingObjectAndSkipsUnknownEntity() {
        // A rule id with no record gives an empty tree rather than an error.
        assertTrue(RuleCusControlService.getInputParam(404L).isEmpty());
        // A dynamicObject parameter without inputobject throws KDBizException, while one naming an
        // entity with no metadata is skipped.
        assertThrows(KDBizException.class, () -> RuleCusControlService.getInputParam(rows(
                obj("inputparamstype", "dynamicObject", "inputnumber", "lost"))));
        assertTrue(RuleCusControlService.getInputParam(rows(obj("inputparamstype", "dynamicObject",
                "inputobject", obj("number", "no_such_entity")))).isEmpty());
    }

    @Test
    void valueParamsAreGroupedByTypeDetailWithSingleAlsoUnderMultiple() {
        Map<String, List<Map<String, String>>> groups = RuleCusControlService.getInputValueParam(501L);
        List<Map<String, String>> dates = groups.get("date");
        // The date group holds the basic group and 档案, but not 组织档案, which has no date field.
        assertEquals(List.of("基本属性", "档案"), dates.stream().map(node -> node.get("text")).toList());
        assertTrue(nodesByNumber(dates.get(1).get("children")).containsKey("file.test_attfile.birthday"));
        // Base data and org group keys add the entity number after the type detail.
        assertEquals("基础资料", groups.get("mul_dynamicObject_hsas_personhr").get(0).get("text"));
        assertTrue(groups.containsKey("string"));
        assertEquals("组织档案", groups.get("adminOrg_haos_adminorghr").get(0).get("text"));
        // A single adminOrg parameter is also listed under the mul_ key, with an equal list.
        assertEquals(groups.get("adminOrg_haos_adminorghr"), groups.get("mul_adminOrg_haos_adminorghr"));
    }

    @Test
    void structNumbersRequestParamsAndControlUpdate() {
        save("haos_adminorgdetail", obj("id", 11L, "structnumber", "01!02"));
        // Id 99 has no detail record, so it is absent; found ids come back as string keys.
        assertEquals(Map.of("11", "01!02"), RuleCusControlService.getStructNumber(List.of(11L, 99L)));

        assertTrue(RuleCusControlService.getRequestParams(null).isEmpty());
        assertEquals(7, RuleCusControlService.getRequestParams("{\"days\":7}").getIntValue("days"));
        // The action id joins its parts with dots.
        assertEquals("rule.value.add", RuleCusControlService.getActionId("rule", "value", "add"));

        StandInFormView view = new StandInFormView();
        RuleCusControlService.updateControlData(view, "conditiontree", "setValue", 5);
        Object[] call = view.invokedMethods.get(0);
        assertEquals("conditiontree", call[0]);
        assertEquals("updateData", call[1]);
        // call[2] is the argument array, and its first element is the map of the given key and
        // value.
        assertEquals(Map.of("setValue", 5), ((Object[]) call[2])[0]);
    }
}
