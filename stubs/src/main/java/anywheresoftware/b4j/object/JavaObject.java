// Stand-in for the B4J library JavaObject (class anywheresoftware.b4j.object.JavaObject), written from this program's calls.
// Creates objects and calls their methods (instance or static) by reflection, choosing the overload the arguments fit.
package anywheresoftware.b4j.object;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JavaObject extends AbsObjectWrapper<Object> {

    /** Makes this object a new instance of className built with args; returns this. */
    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        Class<?> cls = Class.forName(className);
        for (Constructor<?> c : cls.getConstructors()) {
            if (fits(c, a)) {
                setObject(unwrap(() -> c.newInstance(a)));
                return this;
            }
        }
        throw new NoSuchMethodException("No constructor of " + className + " fits " + describe(a));
    }

    /** Makes this object the class className itself, so RunMethod calls its static methods; returns this. */
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
        return this;
    }

    /**
     * Calls the method name with args: on the object, or a static method of its class (or of the class itself after
     * InitializeStatic); the first overload the arguments fit is chosen.
     */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object target = getObject();
        Object[] a = args == null ? new Object[0] : args;
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        Method m = find(cls, name, a);
        if (m == null) throw new NoSuchMethodException("No method " + name + " of " + cls.getName() + " fits " + describe(a));
        Object receiver = Modifier.isStatic(m.getModifiers()) ? null : target;
        return unwrap(() -> m.invoke(receiver, a));
    }

    private static Method find(Class<?> cls, String name, Object[] a) {
        // public methods, reached through a public class or interface
        for (Method m : cls.getMethods())
            if (m.getName().equals(name) && fits(m, a)) {
                Method pub = publicDeclaration(m);
                if (pub != null) return pub;
            }
        // the class's own non-public methods (the program's classes)
        for (Class<?> c = cls; c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(name) && fits(m, a)) {
                    m.setAccessible(true);
                    return m;
                }
        return null;
    }

    /** The same method as declared by a public class or interface (invokable from here), or null. */
    private static Method publicDeclaration(Method m) {
        if (Modifier.isPublic(m.getDeclaringClass().getModifiers())) return m;
        ArrayList<Class<?>> types = new ArrayList<Class<?>>();
        for (Class<?> c = m.getDeclaringClass(); c != null; c = c.getSuperclass()) {
            types.add(c);
            for (Class<?> i : c.getInterfaces()) types.add(i);
        }
        for (Class<?> t : types) {
            if (!Modifier.isPublic(t.getModifiers())) continue;
            try {
                return t.getMethod(m.getName(), m.getParameterTypes());
            } catch (NoSuchMethodException e) {
                // not declared there
            }
        }
        return null;
    }

    private static boolean fits(Executable e, Object[] a) {
        Class<?>[] p = e.getParameterTypes();
        if (p.length != a.length) return false;
        for (int i = 0; i < p.length; i++) {
            if (a[i] == null) {
                if (p[i].isPrimitive()) return false;
            } else if (!box(p[i]).isInstance(a[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == boolean.class) return Boolean.class;
        if (c == char.class) return Character.class;
        if (c == byte.class) return Byte.class;
        return Short.class;
    }

    private interface Call { Object run() throws Exception; }

    /** Runs the reflective call and rethrows what the called code threw. */
    private static Object unwrap(Call call) throws Exception {
        try {
            return call.run();
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof Exception) throw (Exception) t;
            if (t instanceof Error) throw (Error) t;
            throw e;
        }
    }

    private static String describe(Object[] a) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < a.length; i++) sb.append(i > 0 ? ", " : "").append(a[i] == null ? "null" : a[i].getClass().getName());
        return sb.append(")").toString();
    }
}
