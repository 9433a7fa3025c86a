/*
 * Sets field values by reflection, searching the target's class and its superclasses for a field
 * of the given name and lifting access checks before writing.
 */
package com.syvetro.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 反射帮助类，只用于设置
 */
public class ReflectionUtil
{
	private ReflectionUtil()
	{
	}

	/**
	 * 在指定类中查找同名字段
	 */
	protected static Field findField(Class clazz, String name)
	{
		Class cls = clazz;
		// The search stops before Object and the first class declaring the name wins, so a
		// subclass field hides a same-named superclass field; null means none declared it.
		while (cls != Object.class)
		{
			try
			{
				Field field = cls.getDeclaredField(name);
				return field;
			}
			catch (NoSuchFieldException ex)
			{
				// ignore
			}
			cls = cls.getSuperclass();
		}
		return null;
	}

	/**
	 * 在指定类中查找同名字段
	 */
	protected static Field findField(Object target, String name)
	{
		return findField(target.getClass(), name);
	}

	/**
	 * 设置类中字段的值
	 */
	public static void setFieldValue(Object target, String name, Object value)
	{
		Field field = findField(target, name);
		if (field == null) { throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target
				+ "]"); }
		makeAccessible(field);
		try
		{
			field.set(target, value);
		}
		catch (IllegalAccessException ex)
		{
			// ignore
		}
	}

	/**
	 * 设置元件可访问
	 */
	protected static void makeAccessible(Field member)
	{
		// setAccessible is only called when the field or its declaring class is not public.
		if (!Modifier.isPublic(member.getModifiers()) || !Modifier.isPublic(member.getDeclaringClass().getModifiers()))
		{
			member.setAccessible(true);
		}
	}
}
