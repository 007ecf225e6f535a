/*
 * Stand-in for the host platform's localized string: holds the text of the one locale used here.
 */
package kd.bos.dataentity.entity;

public class LocaleString implements ILocaleString {

    private final String localeValue;

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    @Override
    public String getLocaleValue() {
        return localeValue;
    }
}
