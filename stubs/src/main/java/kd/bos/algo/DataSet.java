/*
 * Stand-in for the host platform's data set: query rows read once from the front; closing it
 * leaves no rows to read.
 */
package kd.bos.algo;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {

    private final List<DynamicObject> rows;
    private int next;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    public boolean hasNext() {
        return next < rows.size();
    }

    public Row next() {
        return new Row(rows.get(next++));
    }

    public DataSet top(int count) {
        return new DataSet(rows.subList(next, Math.min(rows.size(), next + count)));
    }

    public int count(String field, boolean distinct) {
        Stream<Object> values = rows.stream().map(row -> row.get(field)).filter(Objects::nonNull);
        return (int) (distinct ? values.distinct() : values).count();
    }

    @Override
    public void close() {
        next = rows.size();
    }
}
