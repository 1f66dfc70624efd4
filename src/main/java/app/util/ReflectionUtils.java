/*
 * Looks up methods by name and argument types through reflection, including non-public ones and
 * ones inherited from superclasses or interfaces, and invokes them. The invoke helpers normalise
 * arguments through ReflectUtil, resolve the method with findAccessibleMethod, force access and
 * call it, on an instance or with a null receiver for static methods. findAccessibleMethod tries
 * an exact declared match first. It then scans each class up the hierarchy for a name match with
 * assignable parameters, using findMatchingMethod, which searches interfaces through
 * findInterfaceMethod before superclasses through getSuperDeclaredMethod for the same signature.
 */
package app.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射相关工具类(支持继承获取)
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ReflectionUtils {
    /**
     * 强制调用一个对象(可以是非public)中的方法
     *
     * @param object     对象
     * @param methodName 方法名
     * @param args       不定参数
     * @throws Exception 异常
     */
    public static Object invokeMethod(Object object, String methodName, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        args = ReflectUtil.orEmptyArgs(args);
        // The parameter types passed on come from ReflectUtil.getArgTypes for these arguments.
        // They need not equal the declared types, so resolution often depends on the assignability
        // scan in findAccessibleMethod.
        return invokeMethod(object, methodName, args, ReflectUtil.getArgTypes(args));
    }

    /**
     * 强制调用一个对象(可以是非public)中的方法
     *
     * @param object     对象
     * @param methodName 方法名
     * @param args       不定参数
     * @param parameterTypes 参数类型数组
     * @throws Exception 异常
     */
    public static Object invokeMethod(Object object, String methodName, Object[] args, Class<?>[] parameterTypes) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class[] cls = ReflectUtil.orEmptyClasses(parameterTypes);
        Object[] oArgs = ReflectUtil.orEmptyArgs(args);
        // The search starts at the object's runtime class, so methods declared in its superclasses
        // can also be reached.
        Method method = findAccessibleMethod(object.getClass(), methodName, cls);

        if (method == null) {
            throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: " + object.getClass().getName());
        }

        method.setAccessible(true);
        // An exception thrown by the target method arrives wrapped in InvocationTargetException.
        return method.invoke(object, oArgs);
    }

    /**
     * 强制调用一个类(可以是非public)中的static方法
     *
     * @param cla        类对象
     * @param methodName 方法名
     * @param args       不定参数
     * @throws Exception 异常
     */
    public static Object invokeStaticMethod(Class cla, String methodName, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        args = ReflectUtil.orEmptyArgs(args);
        return invokeStaticMethod(cla, methodName, args, ReflectUtil.getArgTypes(args));
    }

    /**
     * 强制调用一个类(可以是非public)中的static方法
     *
     * @param cla        类对象
     * @param methodName 方法名
     * @param args       参数
     * @param parameterTypes 参数类型数组
     * @throws Exception 异常
     */
    public static Object invokeStaticMethod(Class cla, String methodName, Object[] args, Class<?>[] parameterTypes) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class[] cls = ReflectUtil.orEmptyClasses(parameterTypes);
        Object[] oArgs = ReflectUtil.orEmptyArgs(args);
        Method method = findAccessibleMethod(cla, methodName, cls);

        if (method == null) {
            throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: " + cla.getName());
        }

        method.setAccessible(true);
        // A null receiver is what Method.invoke expects for a static method.
        return method.invoke(null, oArgs);
    }

    /**
     * 按方法名称向上查找方法
     *
     * @param cla  类
     * @param methodName 方法名
     * @param parameterTypes 参数列表
     * @throws Exception 异常
     */
    public static Method findAccessibleMethod(Class<?> cla, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method found = null;

        try {
            // getDeclaredMethod searches only this class and needs exactly these parameter types.
            // Any miss falls through to the hierarchy scan.
            Method exact = cla.getDeclaredMethod(methodName, parameterTypes);
            ReflectUtils.makeAccessible(exact);
            return exact;
        } catch (NoSuchMethodException e) {
            // Each class in the chain is scanned in turn, and the scan stops at the first class
            // that yields a match.
            while (cla != null) {
                // 查找可能合适的方法
                for (Method candidate : cla.getDeclaredMethods()) {
                    if (!candidate.getName().equals(methodName)) {
                        continue;
                    }

                    // Parameters must be assignable under ReflectUtils.isAssignableArray. Other
                    // methods with the same name are skipped.
                    if (!ReflectUtils.isAssignableArray(parameterTypes, candidate.getParameterTypes(), true)) {
                        continue;
                    }

                    // 找到一个可能合适的方法，若接口或父类中的同名方法参数更匹配则取之
                    found = findMatchingMethod(candidate);

                    // If the interface or superclass method with the candidate's signature has a
                    // lower match cost for the requested types, the scan stops and that method is
                    // returned. Otherwise the candidate replaces it.
                    if (found != null &&
                            ReflectUtils.compareMatchCost(found.getParameterTypes(),
                                    candidate.getParameterTypes(), parameterTypes) < 0) {
                        break;
                    }

                    found = candidate;
                }

                if (found != null) {
                    break;
                }

                // 继续向上找
                cla = cla.getSuperclass();
            }

            if (found != null) {
                ReflectUtils.makeAccessible(found);
            }

            // Null means nothing matched anywhere up the chain. Both invoke helpers turn this into
            // a NoSuchMethodException.
            return found;
        }
    }

    // Looks for a method with the exact same name and parameter types in the interfaces of the
    // declaring class and its superclasses first, then in the superclasses. It returns null when
    // neither has one.
    public static Method findMatchingMethod(Method method) {
        Class cla = method.getDeclaringClass();
        String name = method.getName();
        Class[] parameterTypes = method.getParameterTypes();

        // 在接口中找
        Method target = findInterfaceMethod(cla, name, parameterTypes);

        if (target == null) {
            target = getSuperDeclaredMethod(cla, name, parameterTypes);
        }

        return target;
    }

    // The search begins at the superclass, so the starting class's own declaration is never
    // returned. The nearest ancestor that declares the signature wins.
    public static Method getSuperDeclaredMethod(Class<?> cla, String methodName, Class<?> ... parameterTypes) {
        // 判断父类是否为空，继续向上找
        Class<?> superClass = cla.getSuperclass();
        while (superClass != null) {
            try{
                return superClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e){
                superClass = superClass.getSuperclass();
            }

        }
        return null ;
    }

    // Each interface is checked directly and then recursively through its super-interfaces,
    // depth-first, before the next interface and then the superclass. For an interface,
    // getSuperclass is null, so the recursive call ends after its own interfaces.
    public static Method findInterfaceMethod(Class<?> cla, String name, Class<?> ... parameters ) {
        while (cla != null) {
            Class<?>[] interfaces = cla.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                try {
                    return interfaces[i].getDeclaredMethod(name, parameters);
                } catch (NoSuchMethodException e) {
                    // search super interface
                    Method method = findInterfaceMethod(interfaces[i], name, parameters);
                    if (null != method) {
                        return method;
                    }
                }
            }
            cla = cla.getSuperclass();
        }
        return null;
    }
}
