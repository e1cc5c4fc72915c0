/*
 * Wraps Java reflection in a chain of calls. Each Reflector holds a start type, an optional target
 * object and the last field, method or constructor looked up, so calls must go in order: on or
 * with, then a member, then get, set, call or newInstance. The target-less forms act on the object
 * given to with; after on it is null, so they reach static members. QuietReflector turns a missing
 * method and a failing call into null.
 */
package com.base.bgcplugin.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches fields, methods and constructors that the framework hides: pick a type ({@link #on}) or
 * an object ({@link #with}), then a member, then read, write, call or construct. Members are looked
 * up in the type and its superclasses and made accessible.
 */
public class Reflector {

    protected Class<?> type;
    /**
     * This stays null after on(), so get(), set(value) and call() then act on static members.
     */
    protected Object caller;
    protected Field field;
    protected Method method;
    protected Constructor<?> constructor;

    public static Reflector on(Class<?> type) {
        Reflector reflector = new Reflector();
        reflector.type = type;
        return reflector;
    }

    public static Reflector on(String className) throws ClassNotFoundException {
        return on(Class.forName(className));
    }

    public static Reflector with(Object caller) {
        // Lookup starts at the runtime class. For example, with(activity).field("mBase") walks up
        // from the plugin's activity class through Activity and ContextThemeWrapper to
        // ContextWrapper, where mBase is declared.
        Reflector reflector = on(caller.getClass());
        reflector.caller = caller;
        return reflector;
    }

    public Reflector field(String name) throws NoSuchFieldException {
        // The first declaration found from the start type upward wins, so a field in a subclass
        // hides a field of the same name in a superclass.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // This is reached only after Object has been searched, with the name qualified by the
        // start type, not by any superclass.
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    public <T> T get() throws IllegalAccessException {
        return get(caller);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Object target) throws IllegalAccessException {
        return (T) field.get(target);
    }

    public Reflector set(Object value) throws IllegalAccessException {
        return set(caller, value);
    }

    public Reflector set(Object target, Object value) throws IllegalAccessException {
        field.set(target, value);
        return this;
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod needs the exact declared parameter types; a supertype or a
                // boxed type of a parameter does not match.
                method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    public <T> T call(Object... args) throws IllegalAccessException, InvocationTargetException {
        return callByCaller(caller, args);
    }

    @SuppressWarnings("unchecked")
    public <T> T callByCaller(Object target, Object... args) throws IllegalAccessException, InvocationTargetException {
        // Method.invoke ignores target for a static method, and any exception thrown by the method
        // arrives wrapped in InvocationTargetException.
        return (T) method.invoke(target, args);
    }

    public Reflector constructor(Class<?>... parameterTypes) throws NoSuchMethodException {
        // Unlike fields and methods, only the start type itself is searched, because constructors
        // are not inherited.
        constructor = type.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T newInstance(Object... args) throws ReflectiveOperationException {
        return (T) constructor.newInstance(args);
    }

    /**
     * The same steps, each of which leaves a failure unthrown: a member that isn't there reads as
     * null and a call to it does nothing.
     */
    public static class QuietReflector extends Reflector {

        /**
         * The base with() makes a plain Reflector, so the quiet one is built here by hand.
         */
        public static QuietReflector with(Object caller) {
            QuietReflector reflector = new QuietReflector();
            reflector.type = caller.getClass();
            reflector.caller = caller;
            return reflector;
        }

        @Override
        public QuietReflector method(String name, Class<?>... parameterTypes) {
            try {
                super.method(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                // This also clears any method found earlier, so a later call cannot reach a stale
                // method.
                method = null;
            }
            return this;
        }

        @Override
        public <T> T callByCaller(Object target, Object... args) {
            try {
                // Because the base call() goes through callByCaller, it is quiet too: a missing
                // method, a bad argument or an exception thrown inside the method all give null.
                return method == null ? null : super.callByCaller(target, args);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
