// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.BA), written from this program's calls.
// Holds the subs of a module or class instance, raises events to them, and routes uncaught errors to
// <package>.main._application_error.
package anywheresoftware.b4a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javafx.application.Platform;

import anywheresoftware.b4a.objects.B4AException;

public class BA {
    /** Subs of the module or class: key = method name lowercased, without the leading "_". */
    public HashMap<String, Method> htSubs;
    public final String packageName;
    public final String className;
    /** The class instance for classes; null for static modules. */
    public final Object eventsTarget;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();

    private Exception lastException;
    /** Resumable subs waiting (Wait For) for an event of this BA. */
    private final ArrayList<Waiter> waiters = new ArrayList<Waiter>();

    private static final class Waiter {
        final String event; final ResumableSub rsub; final Object sender;
        Waiter(String event, ResumableSub rsub, Object sender) { this.event = event; this.rsub = rsub; this.sender = sender; }
    }

    public BA(String packageName, String className, Object eventsTarget) {
        this.packageName = packageName;
        this.className = className;
        this.eventsTarget = eventsTarget;
    }

    public void loadHtSubs(Class<?> cls) {
        if (htSubs == null) htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            String name = m.getName();
            if (name.length() > 1 && name.startsWith("_")) {
                m.setAccessible(true);
                htSubs.putIfAbsent(name.substring(1).toLowerCase(), m);
            }
        }
    }

    public boolean subExists(String subLowercaseNoUnderscore) {
        return htSubs != null && htSubs.containsKey(subLowercaseNoUnderscore.toLowerCase());
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
                              Object... params) {
        String key = event.toLowerCase();
        if (resumeWaiter(key, sender, params)) return null;
        Method m = htSubs == null ? null : htSubs.get(key);
        if (m == null) {
            if (throwErrorIfMissingSub) throw new RuntimeException("Sub " + event + " was not found.");
            return null;
        }
        Object oldSender = senderHolder.get();
        senderHolder.set(sender);
        try {
            return m.invoke(eventsTarget, fitArguments(m, params));
        } catch (InvocationTargetException e) {
            reportError(e.getCause());
            return null;
        } catch (Exception e) {
            reportError(e);
            return null;
        } finally {
            senderHolder.set(oldSender);
        }
    }

    public void raiseEventFromDifferentThread(final Object sender, final String event, final Object... params) {
        runLaterOnFx(() -> raiseEvent(sender, event, params));
    }

    /** Pads (null / 0 / false) or cuts the event's arguments to the sub's parameter count. */
    public static Object[] fitArguments(Method m, Object[] params) {
        Class<?>[] types = m.getParameterTypes();
        if (params == null) params = new Object[0];
        if (params.length == types.length) return params;
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (i < params.length) args[i] = params[i];
            else if (types[i] == boolean.class) args[i] = Boolean.FALSE;
            else if (types[i].isPrimitive()) args[i] = types[i] == char.class ? (Object) '\0' : (Object) 0;
        }
        return args;
    }

    // ---- Wait For ----

    /** Registers rsub to be resumed (with the event's arguments) when the event is next raised on this BA. */
    public void addWaiter(String event, ResumableSub rsub, Object sender) {
        synchronized (waiters) {
            waiters.add(new Waiter(event.toLowerCase(), rsub, sender));
        }
    }

    /** Resumes the first resumable sub waiting for this event (and sender, when it waits for one); false if none waits. */
    public boolean resumeWaiter(String event, Object sender, Object[] params) {
        Waiter found = null;
        synchronized (waiters) {
            for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
                Waiter w = it.next();
                if (w.event.equals(event.toLowerCase()) && (w.sender == null || w.sender == sender)) {
                    found = w;
                    it.remove();
                    break;
                }
            }
        }
        if (found == null) return false;
        resumeSafely(found.rsub, params == null ? new Object[0] : params);
        return true;
    }

    /** Resumes a resumable sub; an exception escaping it goes to Application_Error. */
    public void resumeSafely(ResumableSub rsub, Object[] result) {
        try {
            rsub.resume(this, result);
        } catch (Throwable e) {
            reportError(e);
        }
    }

    // ---- errors ----

    /** Sends an error escaping a sub to <package>.main._application_error and logs it; the program goes on. */
    public void reportError(Throwable e) {
        while (e instanceof InvocationTargetException && e.getCause() != null) e = e.getCause();
        printException(e, true);
        if (e instanceof Exception) setLastException((Exception) e);
        try {
            Class<?> main = Class.forName(packageName + ".main");
            Method handler = main.getMethod("_application_error", B4AException.class, String.class);
            B4AException ex = new B4AException();
            ex.setObject(e);
            java.io.StringWriter sw = new java.io.StringWriter();
            e.printStackTrace(new java.io.PrintWriter(sw));
            handler.invoke(null, ex, sw.toString());
        } catch (ClassNotFoundException | NoSuchMethodException none) {
            // no Application_Error sub: logged only
        } catch (Throwable inHandler) {
            System.err.println("Error in Application_Error:");
            printException(inHandler instanceof InvocationTargetException ? inHandler.getCause() : inHandler, true);
        }
    }

    public void setLastException(Exception e) { lastException = e; }
    public Exception getLastException() { return lastException; }

    public static void printException(Throwable e, boolean fullTrace) {
        if (e == null) return;
        if (fullTrace) e.printStackTrace();
        else System.err.println(e);
    }

    // ---- JavaFX thread ----

    /** Runs r later on the JavaFX thread (starting the toolkit when it is not running yet). Never runs it synchronously. */
    public static void runLaterOnFx(Runnable r) {
        try {
            Platform.runLater(r);
        } catch (IllegalStateException notStarted) {
            try {
                Platform.startup(r);
            } catch (IllegalStateException startedMeanwhile) {
                Platform.runLater(r);
            }
        }
    }

    // ---- static helpers the generated code calls ----

    public static boolean isShellModeRuntimeCheck(BA ba) { return false; }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    /** Index of the first value equal to o (Select Case), or -1. */
    public static int switchObjectToInt(Object o, Object... values) {
        for (int i = 0; i < values.length; i++)
            if (java.util.Objects.equals(o, values[i])) return i;
        return -1;
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float) return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        return "true".equalsIgnoreCase(String.valueOf(o).trim());
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character) return (Character) o;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        String s = String.valueOf(o).trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(s);
        }
    }

    public static char ObjectToChar(Object o) {
        if (o instanceof Character) return (Character) o;
        if (o instanceof Number) return (char) ((Number) o).intValue();
        return String.valueOf(o).charAt(0);
    }

    public static String NumberToString(long n) { return Long.toString(n); }

    /** Whole numbers print without decimals; others without exponent. */
    public static String NumberToString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) return Double.toString(d);
        if (d == Math.rint(d) && Math.abs(d) < 1e18) return Long.toString((long) d);
        return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
    }

    /** Decodes an obfuscated string: each byte xor (n + its index) & 0xff, then UTF-8. */
    public static String __b(byte[] bytes, int n) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) (bytes[i] ^ ((n + i) & 0xff));
        return new String(out, StandardCharsets.UTF_8);
    }

    // ---- nested types ----

    /** A sub compiled as a state machine (Sleep / Wait For); the library calls resume again when it goes on. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    /** Classes dispatch CallSub through callSub; SubNotFound when they have no such sub. */
    public interface SubDelegator {
        Object SubNotFound = new Object();
        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        Object Get(int index);
        int getSize();
    }
}
