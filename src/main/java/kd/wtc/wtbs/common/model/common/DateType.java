/*
 * A date type record (wtbd_datetype): its id and name.
 */
package kd.wtc.wtbs.common.model.common;

public class DateType {

    private final Long id;
    private final String name;

    public DateType(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
