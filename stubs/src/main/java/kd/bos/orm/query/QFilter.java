/*
 * Stand-in for the host platform's query filter: one condition (=, !=, <, <=, >, >=, in) with the
 * filters joined to it by and/or, evaluated from left to right against in-memory data. A dotted
 * property is followed through references and entry rows, and the condition holds when any value
 * reached meets it; a reference is compared by its id, and a missing value meets no condition.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * The platform's QFilter becomes a database query condition; this stub instead evaluates each
 * filter against objects held in memory.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Nest> nests = new ArrayList<>();

    private record Nest(boolean and, QFilter filter) {
    }

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Nest(true, filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Nest(false, filter));
        return this;
    }

    public boolean test(DynamicObject obj) {
        List<Object> found = new ArrayList<>();
        collect(obj, property, found);
        boolean result = found.stream().anyMatch(this::matches);
        for (Nest nest : nests) {
            result = nest.and() ? result && nest.filter().test(obj) : result || nest.filter().test(obj);
        }
        return result;
    }

    private static void collect(Object current, String path, List<Object> found) {
        if (current instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) current).forEach(row -> collect(row, path, found));
        } else if (path == null) {
            found.add(current instanceof DynamicObject ? ((DynamicObject) current).get("id") : current);
        } else if (current instanceof DynamicObject) {
            int dot = path.indexOf('.');
            collect(((DynamicObject) current).get(dot < 0 ? path : path.substring(0, dot)),
                    dot < 0 ? null : path.substring(dot + 1), found);
        }
    }

    private boolean matches(Object actual) {
        if (actual == null) {
            return false;
        }
        switch (cp) {
            case "=": return compare(actual, value) == 0;
            case "!=": return compare(actual, value) != 0;
            case "<": return compare(actual, value) < 0;
            case "<=": return compare(actual, value) <= 0;
            case ">": return compare(actual, value) > 0;
            case ">=": return compare(actual, value) >= 0;
            case "in": return ((Collection<?>) value).stream().anyMatch(item -> compare(actual, item) == 0);
            // Only the seven operators above are accepted here; the platform's QFilter also takes
            // others such as "like" and "not in", which this stub rejects with an exception.
            default: throw new IllegalArgumentException("Unsupported operator " + cp);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString()));
        }
        return ((Comparable) actual).compareTo(expected);
    }
}
