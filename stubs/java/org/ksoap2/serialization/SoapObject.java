// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (not served): the body element and its parameters in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> nombres = new ArrayList<>();
    final List<Object> valores = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        nombres.add(name);
        valores.add(value);
        return this;
    }
}
