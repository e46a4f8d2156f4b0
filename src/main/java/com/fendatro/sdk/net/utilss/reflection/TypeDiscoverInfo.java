/*
 * Wraps one immutable java.lang.reflect.Type, which ReflectionUtils reads to decide how to build
 * each value.
 */
package com.fendatro.sdk.net.utilss.reflection;

import java.lang.reflect.Type;

/**
 * The type that a plain value is to be made into: a class, or a parameterized type such as
 * List&lt;Foo&gt;.
 */
public class TypeDiscoverInfo {
    private final Type type;

    public TypeDiscoverInfo(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
