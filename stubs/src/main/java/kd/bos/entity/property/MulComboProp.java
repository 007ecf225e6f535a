/*
 * Stand-in for the host platform's multi-select combo property.
 */
package kd.bos.entity.property;

import java.util.List;

import kd.bos.entity.ValueMapItem;

public class MulComboProp extends ComboProp {

    public MulComboProp(String name, String displayName, List<ValueMapItem> comboItems) {
        super(name, displayName, comboItems);
    }
}
