// Stand-in for the ksoap2-android library (org.ksoap2.serialization.PropertyInfo): one parameter of a
// SOAP request (name, value, type), written as the child element <name>value</name>.
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;
    Object value;
    Object type;

    public PropertyInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
