// Stand-in for Cloud Firestore's DocumentSnapshot: a document as read, mapped onto a class the way
// the account store maps it (field "account_setup" onto setAccount_setup, "_accountid" onto
// set_accountid; fields without a setter are left out).
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.Map;

public final class DocumentSnapshot {

    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    public <T> T toObject(Class<T> type) {
        if (fields == null) {
            return null;
        }
        try {
            T object = type.newInstance();
            // Only public setters are filled here; the library's mapper also fills public fields.
            for (Method method : type.getMethods()) {
                if (!method.getName().startsWith("set") || method.getName().length() < 4
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                String name = method.getName().substring(3);
                String field = Character.toLowerCase(name.charAt(0)) + name.substring(1);
                if (!fields.containsKey(field)) {
                    continue;
                }
                Object value = converted(fields.get(field), method.getParameterTypes()[0]);
                if (value != null || !method.getParameterTypes()[0].isPrimitive()) {
                    method.invoke(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map the document onto " + type.getName(), e);
        }
    }

    private static Object converted(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        // Any value is turned into text here, whereas the library's mapper refuses a non-string
        // value for a String property.
        if (type == String.class && value != null) {
            return String.valueOf(value);
        }
        return value;
    }
}
