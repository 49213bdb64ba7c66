// Stand-in for the ksoap2-android library (org.ksoap2.serialization.SoapPrimitive): the text of a simple
// element of the answer; toString() gives that text (entities already decoded).
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
