// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive (not served): a reply element's text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
