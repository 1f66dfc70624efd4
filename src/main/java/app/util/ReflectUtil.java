/*
 * Reflection helpers: they turn null or empty argument and class arrays into shared empty arrays,
 * match argument counts, list runtime types of values, and gather every interface a class
 * implements directly or through its superclasses and superinterfaces.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ReflectUtil
{
  public static final Object[] EMPTY_OBJECTS = { };
  public static final Class<?>[] EMPTY_CLASSES = new Class[0];

  public static boolean argsMatch(@Nullable Object[] sourceArgs, @Nullable Object[] targetArgs) {
    // Null and empty arrays count as equal; otherwise only lengths are compared, never elements,
    // e.g. (null, {}) is true, (null, {x}) is false and ({a}, {b}) is true.
    return ((sourceArgs != null) || (targetArgs == null) || (targetArgs.length <= 0)) && (
      (targetArgs != null) || (sourceArgs == null) || (sourceArgs.length <= 0)) && (
      (sourceArgs == null) || (targetArgs == null) || (sourceArgs.length == targetArgs.length));
  }

  @Nullable
  public static Class<?>[] getArgTypes(@Nullable Object... args) {
    if (args == null) {
      return null;
    }
    if (args.length == 0) {
      return EMPTY_CLASSES;
    }

    Class<?>[] classes = new Class[args.length];
    for (int i = 0; i < args.length; i++) {
      // A null argument has no runtime class, so its slot is null.
      classes[i] = (args[i] == null ? null : args[i].getClass());
    }
    return classes;
  }

  @NonNull
  public static Class<?>[] orEmptyClasses(@Nullable Class<?>[] classes) {
    // Null and empty both map to the shared EMPTY_CLASSES, so callers can skip null checks.
    return (classes == null) || (classes.length == 0) ? EMPTY_CLASSES : classes;
  }

  @NonNull
  public static Object[] orEmptyArgs(@Nullable Object[] args) {
    return (args == null) || (args.length == 0) ? EMPTY_OBJECTS : args;
  }

  @Nullable
  public static List<Class<?>> getAllInterfaces(@Nullable Class<?> cls)
  {
    if (cls == null)
    {
      return null;
    }

    // LinkedHashSet keeps discovery order and stops an interface reached by several routes from
    // being walked twice.
    LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<>();
    Class<?> tmpClass = cls;
    while (tmpClass != null)
    {
      Class<?>[] interfaces = tmpClass.getInterfaces();

      for (int i = 0; i < interfaces.length; i++)
      {
        if (interfacesFound.add(interfaces[i]))
        {
          collectInterfaces(interfaces[i], interfacesFound);
        }
      }
      tmpClass = tmpClass.getSuperclass();
    }
    return new ArrayList<>(interfacesFound);
  }

  public static void collectInterfaces(Class<?> cls, HashSet<Class<?>> interfacesFound) {
    Class<?> tmpClass = cls;
    // For an interface getSuperclass is null, so the loop body runs once and the recursion walks
    // its superinterfaces.
    while (tmpClass != null)
    {
      Class<?>[] interfaces = tmpClass.getInterfaces();

      for (int i = 0; i < interfaces.length; i++)
      {
        if (interfacesFound.add(interfaces[i]))
        {
          collectInterfaces(interfaces[i], interfacesFound);
        }
      }
      tmpClass = tmpClass.getSuperclass();
    }
  }
}
