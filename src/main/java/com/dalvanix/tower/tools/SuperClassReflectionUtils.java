/*
 * Finds methods and fields by name anywhere in an object's class chain, including private ones,
 * and then invokes, writes or reads them. Both lookups start at the runtime class, walk up through
 * getSuperclass and return the first match. They stop before Object, so members declared only on
 * Object are never found. invokeMethod and the field accessors build on these lookups, call
 * setAccessible(true), and turn reflection exceptions into a printed stack trace and, where a
 * value is returned, null.
 */
package com.dalvanix.tower.tools;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SuperClassReflectionUtils {

    /**
     * 循环向上转型直至父类
     *
     * @param object
     * @param methodName
     * @param parameterTypes
     * @return
     */
    public static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;

        // A failed lookup at one level is swallowed and the next superclass is tried. The nearest
        // declaration wins, so an override in a subclass hides the parent's method.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                //当前类没有该方法，继续查找父类
            }
        }

        return null;
    }

    /**
     * 调用方法
     *
     * @param object
     * @param methodName
     * @param parameterTypes
     * @param parameters
     * @return
     */
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        // Parameter types must match the declaration exactly. For example, int.class will not find
        // a method declared with Integer.
        Method method = getDeclaredMethod(object, methodName, parameterTypes);
        //调用method方法
        if (method != null) {
            //取消安全检查
            method.setAccessible(true);
            try {
                // A null result is ambiguous. It covers void methods, methods returning null, a
                // method that was not found, and an exception thrown by the target, which arrives
                // wrapped in InvocationTargetException.
                return method.invoke(object, parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 循环向上转型级  父类  获取  属性
     *
     * @param object
     * @param fieldName
     * @return
     */
    public static Field getDeclaredField(Object object, String fieldName) {

        Field field = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                //当前类没有该属性，继续查找父类
            }
        }
        return null;
    }

    /**
     * 设置属性值
     *
     * @param object
     * @param name
     * @param value
     */
    public static void setFieldValue(Object object, String name, Object value) {

        // Precondition: the field must exist somewhere below Object, because the lookup result is
        // used without a null check.
        Field field = getDeclaredField(object, name);
        field.setAccessible(true);
        //设置为允许访问  不然会报错
        try {
            field.set(object, value);
            //设置值
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }


    /**
     * 得到属性的值
     *
     * @param object
     * @param fieldName
     * @return
     */
    public static Object getFieldValue(Object object, String fieldName) {

        // Same precondition as setFieldValue. A primitive field's value comes back boxed.
        Field field = getDeclaredField(object, fieldName);
        //获得属性
        field.setAccessible(true);

        //设置为可访问
        try {
            return field.get(object);
            //获取值
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
