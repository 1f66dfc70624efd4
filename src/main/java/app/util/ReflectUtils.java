/*
 * Decides whether argument types can be assigned to parameter types, with optional boxing and
 * unboxing and Java's primitive widening, and scores how far each conversion goes so that two
 * parameter lists can be ranked. isAssignable drives the yes-or-no checks. getClassDistance and
 * getPrimitiveDistance give per-argument costs, which getMatchCost adds up and compareMatchCost
 * compares. The static tables map primitives to wrappers and set the order of the widening steps.
 */
package app.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReflectUtils {
    /**
     * The widening order of the numeric primitives, from byte to double, which
     * getPrimitiveDistance walks one step at a time; boolean is absent because it widens to
     * nothing.
     */
    public static final Class<?>[] PRIMITIVE_TYPES;
    public static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;
    public static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;
    public static final int ACCESS_MASK = 7;

    public ReflectUtils() {
    }

    public static boolean isAssignableArray(Class<?>[] classes, Class<?>[] toClasses, boolean autoboxing) {
        // Arrays that ReflectUtil.argsMatch rejects fail at once; after that check, null arrays
        // are handled as empty ones.
        if (!ReflectUtil.argsMatch(classes, toClasses)) {
            return false;
        } else {
            if (classes == null) {
                classes = ReflectUtil.EMPTY_CLASSES;
            }

            if (toClasses == null) {
                toClasses = ReflectUtil.EMPTY_CLASSES;
            }

            for (int i = 0; i < classes.length; ++i) {
                if (!isAssignable(classes[i], toClasses[i], autoboxing)) {
                    return false;
                }
            }

            return true;
        }
    }

    public static Class<?> getWrapperForPrimitive(Class<?> cls) {
        // Non-primitive and null classes come back unchanged.
        return cls != null && cls.isPrimitive() ? PRIMITIVE_TO_WRAPPER.get(cls) : cls;
    }

    public static Class<?> getPrimitiveForWrapper(Class<?> cls) {
        return WRAPPER_TO_PRIMITIVE.get(cls);
    }

    public static boolean isAssignableLoose(Class<?> cls, Class<?> toClass) {
        return isAssignable(cls, toClass, true);
    }

    /**
     * A null argument type fits any reference parameter. With autoboxing, int to Number passes as
     * Integer, Integer to long passes by unboxing to int and then widening, and String to a
     * primitive finds no primitive and fails. Primitive widening follows the branches below, so
     * byte never widens to char.
     */
    public static boolean isAssignable(Class<?> cls, Class<?> toClass, boolean autoboxing) {
        if (toClass == null) {
            return false;
        } else if (cls == null) {
            return !toClass.isPrimitive();
        } else {
            if (autoboxing) {
                if (cls.isPrimitive() && !toClass.isPrimitive()) {
                    cls = getWrapperForPrimitive(cls);
                    if (cls == null) {
                        return false;
                    }
                }

                if (toClass.isPrimitive() && !cls.isPrimitive()) {
                    cls = getPrimitiveForWrapper(cls);
                    if (cls == null) {
                        return false;
                    }
                }
            }

            if (cls.equals(toClass)) {
                return true;
            } else if (!cls.isPrimitive()) {
                return toClass.isAssignableFrom(cls);
            } else if (!toClass.isPrimitive()) {
                return false;
            } else if (Integer.TYPE.equals(cls)) {
                return Long.TYPE.equals(toClass) || Float.TYPE.equals(toClass) || Double.TYPE.equals(toClass);
            } else if (Long.TYPE.equals(cls)) {
                return Float.TYPE.equals(toClass) || Double.TYPE.equals(toClass);
            } else if (Boolean.TYPE.equals(cls)) {
                return false;
            } else if (Double.TYPE.equals(cls)) {
                return false;
            } else if (Float.TYPE.equals(cls)) {
                return Double.TYPE.equals(toClass);
            } else if (Character.TYPE.equals(cls)) {
                return Integer.TYPE.equals(toClass) || Long.TYPE.equals(toClass) || Float.TYPE.equals(toClass) || Double.TYPE.equals(toClass);
            } else if (Short.TYPE.equals(cls)) {
                return Integer.TYPE.equals(toClass) || Long.TYPE.equals(toClass) || Float.TYPE.equals(toClass) || Double.TYPE.equals(toClass);
            } else {
                return Byte.TYPE.equals(cls) && (Short.TYPE.equals(toClass) || Integer.TYPE.equals(toClass) || Long.TYPE.equals(toClass) || Float.TYPE.equals(toClass) || Double.TYPE.equals(toClass));
            }
        }
    }

    /**
     * Starts at 0.1 when the source is a wrapper and adds 0.1 for each widening step: Integer to
     * long unboxes to int (0.1), steps int to long (0.2) and stops. short to int also costs 0.2,
     * because the walk passes through char on the way.
     */
    public static float getPrimitiveDistance(Class<?> srcClass, Class<?> destClass) {
        float cost = 0.0F;
        if (!srcClass.isPrimitive()) {
            srcClass = getPrimitiveForWrapper(srcClass);
            cost += 0.1F;
        }

        // 沿着基本类型的拓宽顺序逐级累加代价
        for (int i = 0; srcClass != destClass && i < PRIMITIVE_TYPES.length; ++i) {
            if (srcClass == PRIMITIVE_TYPES[i]) {
                cost += 0.1F;
                if (i < PRIMITIVE_TYPES.length - 1) {
                    srcClass = PRIMITIVE_TYPES[i + 1];
                }
            }
        }

        return cost;
    }

    public static boolean makeAccessible(AccessibleObject object) {
        // Only a public member whose declaring class is package-private is made accessible; an
        // object that is already accessible, and any other member, returns false with no change.
        if (object != null && !object.isAccessible()) {
            Member member = (Member) object;
            if (!object.isAccessible() && Modifier.isPublic(member.getModifiers()) && isPackagePrivate(member.getDeclaringClass().getModifiers())) {
                try {
                    object.setAccessible(true);
                    return true;
                } catch (SecurityException e) {
                    return false;
                }
            }
        }

        return false;
    }

    public static boolean isPublicMember(Member member) {
        // Synthetic members are excluded even when they are public.
        return member != null && Modifier.isPublic(member.getModifiers()) && !member.isSynthetic();
    }

    public static boolean isPackagePrivate(int modifiers) {
        // ACCESS_MASK is PUBLIC, PRIVATE and PROTECTED together. None of them set means
        // package-private.
        return (modifiers & ACCESS_MASK) == 0;
    }

    /**
     * Adds one distance for each source argument, indexing destArgs by the same position; a lower
     * total means a closer match.
     */
    public static float getMatchCost(Class<?>[] srcArgs, Class<?>[] destArgs) {
        float cost = 0.0F;

        for (int i = 0; i < srcArgs.length; ++i) {
            cost += getClassDistance(srcArgs[i], destArgs[i]);
        }

        return cost;
    }

    /**
     * For a reference target, adds 1 for each superclass step until the target is reached, or adds
     * 0.25 and stops once an interface target is assignable; running past Object adds 1.5.
     * ArrayList to List costs 0.25, String to Object 1.0, String to Integer 1 + 1 + 1.5 = 3.5, and
     * a null source on its own costs 1.5.
     */
    public static float getClassDistance(Class<?> srcClass, Class<?> destClass) {
        if (destClass.isPrimitive()) {
            return getPrimitiveDistance(srcClass, destClass);
        } else {
            float cost;
            for (cost = 0.0F; srcClass != null && !destClass.equals(srcClass); srcClass = srcClass.getSuperclass()) {
                if (destClass.isInterface() && isAssignableLoose(srcClass, destClass)) {
                    cost += 0.25F;
                    break;
                }

                cost += 1.0F;
            }

            if (srcClass == null) {
                cost += 1.5F;
            }

            return cost;
        }
    }

    /**
     * actual holds the argument types, and left and right are the two candidate parameter lists;
     * -1 means left is the cheaper match, 1 means right is, and 0 is a tie.
     */
    public static int compareMatchCost(Class<?>[] left, Class<?>[] right, Class<?>[] actual) {
        float leftCost = getMatchCost(actual, left);
        float rightCost = getMatchCost(actual, right);
        return leftCost < rightCost ? -1 : (rightCost < leftCost ? 1 : 0);
    }

    static {
        PRIMITIVE_TYPES = new Class[]{Byte.TYPE, Short.TYPE, Character.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};
        PRIMITIVE_TO_WRAPPER = new HashMap<>();
        PRIMITIVE_TO_WRAPPER.put(Boolean.TYPE, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(Byte.TYPE, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(Character.TYPE, Character.class);
        PRIMITIVE_TO_WRAPPER.put(Short.TYPE, Short.class);
        PRIMITIVE_TO_WRAPPER.put(Integer.TYPE, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(Long.TYPE, Long.class);
        PRIMITIVE_TO_WRAPPER.put(Double.TYPE, Double.class);
        PRIMITIVE_TO_WRAPPER.put(Float.TYPE, Float.class);
        // void maps to itself so getWrapperForPrimitive leaves it unchanged, and the loop below
        // skips it, so WRAPPER_TO_PRIMITIVE holds only the eight real wrappers.
        PRIMITIVE_TO_WRAPPER.put(Void.TYPE, Void.TYPE);
        WRAPPER_TO_PRIMITIVE = new HashMap<>();
        Iterator<Class<?>> iterator = PRIMITIVE_TO_WRAPPER.keySet().iterator();

        while (iterator.hasNext()) {
            Class<?> primitive = iterator.next();
            Class<?> wrapper = PRIMITIVE_TO_WRAPPER.get(primitive);
            if (!primitive.equals(wrapper)) {
                WRAPPER_TO_PRIMITIVE.put(wrapper, primitive);
            }
        }

    }
}
