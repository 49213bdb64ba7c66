// Stand-in for the ksoap2-android library (org.ksoap2.serialization.SoapObject): an element of a SOAP body
// (namespace, name) with its child properties in order: the request element, and the answer's response element.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

    final String namespace;
    final String name;
    final ArrayList<PropertyInfo> propriedades = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        propriedades.add(propertyInfo);
        return this;
    }
}
