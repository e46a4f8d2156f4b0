/*
 * Turns the Map, List and scalar values from JsonSerializer into instances of a requested Type by
 * recursing over it: build picks a case from the raw class, typeArgument gives the element or
 * value type of a parameterized List or Map, and toNumber narrows a number to the declared width.
 * Other classes are made through their no-argument constructor, private ones included, and filled
 * field by field.
 */
package com.fendatro.sdk.net.utilss.reflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the plain values of JsonSerializer into typed objects.
 */
public class ReflectionUtils {

    /**
     * Strings, primitives and their boxes come from the plain value, List&lt;T&gt; and
     * Map&lt;String, T&gt; element by element, any other class through its no-argument constructor
     * with each field set from the key of its name.
     */
    public static Object buildStrongTypeObject(TypeDiscoverInfo info, Object value) throws Exception {
        return build(info.getType(), value);
    }

    private static Object build(Type type, Object value) throws Exception {
        // List<Weapon> and the like are reduced to their raw class for the checks below.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // A null value comes back as null, and a target of Object keeps the plain value unchanged,
        // Maps and Lists included.
        if (value == null || raw == Object.class) {
            return value;
        }
        if (raw == String.class) {
            return String.valueOf(value);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // Only an actual Boolean is accepted; any other value throws ClassCastException.
            return (Boolean) value;
        }
        // A JSON number becomes the declared width: 3 for an int field stays 3, and 2 for a long
        // field becomes 2L.
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            return toNumber(raw, (Number) value);
        }
        if (List.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                // Without type arguments typeArgument gives Object, so the items stay plain
                // values.
                list.add(build(typeArgument(type, 0), item));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), build(typeArgument(type, 1), entry.getValue()));
            }
            return map;
        }
        Map<?, ?> fields = (Map<?, ?>) value;
        Constructor<?> constructor = raw.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object object = constructor.newInstance();
        // Walks up to but not including Object so inherited fields are filled too; a key that is
        // absent or JSON null leaves the field at its default, and static fields are never
        // touched.
        for (Class<?> c = raw; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object fieldValue = fields.get(field.getName());
                if (fieldValue == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(object, build(field.getGenericType(), fieldValue));
            }
        }
        return object;
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static Object toNumber(Class<?> raw, Number number) {
        if (raw == int.class || raw == Integer.class) {
            return number.intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number.longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return number.doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number.floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return number.shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return number.byteValue();
        }
        return number;
    }
}
