/*
 * Stand-in for the host platform's combo property: a string field filtered through an option list.
 */
package kd.bos.entity.property;

import java.util.List;

import kd.bos.entity.ValueMapItem;

public class ComboProp extends FieldProp {

    private final List<ValueMapItem> comboItems;

    public ComboProp(String name, String displayName, List<ValueMapItem> comboItems) {
        super(name, displayName, String.class);
        this.comboItems = comboItems;
        this.filterControlType = "enum";
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
