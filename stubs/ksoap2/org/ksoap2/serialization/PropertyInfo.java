// Stand-in for ksoap2, which no reachable registry serves: only what the app calls.
package org.ksoap2.serialization;

/**
 * One named parameter of a request.
 */
public class PropertyInfo {
    private String name;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
