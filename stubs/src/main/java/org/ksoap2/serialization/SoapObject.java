/*
 * Stand-in for the ksoap2-android library, which no reachable registry serves: only the members
 * that this app calls, written from its callers.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An element with child elements (its properties, in order) and attributes. */
public class SoapObject {

    protected final String namespace;
    protected final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        // The PropertyInfo's type stays null here, where ksoap2 sets it from the value's class;
        // the envelope then types such a value as a string even with implicitTypes on.
        PropertyInfo info = new PropertyInfo();
        info.setName(name);
        info.setValue(value);
        return addProperty(info);
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        return addProperty(soapObject.getName(), soapObject);
    }

    public void addAttribute(String name, Object value) {
        attributes.put(name, value == null ? null : value.toString());
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    public boolean hasProperty(String name) {
        return indice(name) >= 0;
    }

    public Object getProperty(String name) {
        int i = indice(name);
        if (i < 0) {
            throw new RuntimeException("No existe la propiedad " + name);
        }
        return getProperty(i);
    }

    /** The property's text, or "" when there is no such property. */
    public String getPropertySafelyAsString(String name) {
        int i = indice(name);
        Object value = i < 0 ? null : getProperty(i);
        // A SoapObject value gives "" here, where ksoap2 returns its toString().
        return value == null || value instanceof SoapObject ? "" : value.toString();
    }

    private int indice(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (name.equals(properties.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    public Object getAttribute(String name) {
        if (!attributes.containsKey(name)) {
            throw new RuntimeException("No existe la propiedad " + name);
        }
        return attributes.get(name);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append('{');
        for (PropertyInfo p : properties) {
            sb.append(p.getName()).append('=').append(p.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
