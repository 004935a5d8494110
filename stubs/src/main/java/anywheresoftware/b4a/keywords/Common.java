// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.keywords.Common), written from this program's calls.
// The language keywords: every member is static (the program calls them through a Common reference that stays null).
package anywheresoftware.b4a.keywords;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

import javafx.animation.PauseTransition;
import javafx.util.Duration;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    public static final Bit Bit = new Bit();
    public static final DateTime DateTime = new DateTime();

    public static void Log(String text) { System.out.println(text); }

    public static void LogDebug(String text) { System.out.println(text); }

    /** Screen scale, set once at start; the stand-in does not scale. */
    public static void setDensity(double dpi) { }

    public static boolean Not(boolean b) { return !b; }

    public static double Min(double a, double b) { return Math.min(a, b); }

    /** A random integer from min (inclusive) to max (exclusive). */
    public static int Rnd(int min, int max) { return ThreadLocalRandom.current().nextInt(min, max); }

    public static boolean IsNumber(String s) {
        return s != null && s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    }

    public static String GetSystemProperty(String key, String defaultValue) { return System.getProperty(key, defaultValue); }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    /** A new (modifiable) List holding the array's items. */
    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new ArrayList<Object>(Arrays.asList(array)));
        return l;
    }

    /** The last exception caught by the sub (Try / Catch) of this BA. */
    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    /**
     * Calls the sub named sub of target (a module Class: its static sub; a class instance: its callSub, else its sub)
     * with arg as the sub's one parameter. A resumable sub waiting (Wait For) for that sub's event is resumed instead.
     * An exception escaping the sub goes to Application_Error.
     */
    public static Object CallSubNew2(BA ba, Object target, String sub, Object arg) {
        if (target == null) {
            Log("CallSub: the target of " + sub + " is not initialized.");
            return null;
        }
        BA targetBa = baOf(target);
        BA errorBa = ba != null ? ba : targetBa;
        Object sender = ba == null ? null : ba.eventsTarget;
        Object[] args = new Object[] { arg };
        if (targetBa != null && targetBa.resumeWaiter(sub, sender, args)) return null;
        Object old = BA.senderHolder.get();
        try {
            if (!(target instanceof Class) && target instanceof BA.SubDelegator) {
                Object r = ((BA.SubDelegator) target).callSub(sub, sender, args);
                if (r != BA.SubDelegator.SubNotFound) return r;
            }
            Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
            Method m = findSub(cls, targetBa, sub);
            if (m == null) {
                Log("CallSub: sub " + sub + " not found in " + cls.getName());
                return null;
            }
            BA.senderHolder.set(sender);
            return m.invoke(target instanceof Class ? null : target, BA.fitArguments(m, args));
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            if (errorBa != null) errorBa.reportError(cause);
            else BA.printException(cause, true);
            return null;
        } finally {
            BA.senderHolder.set(old);
        }
    }

    /** The BA of a module class (its static field ba) or of a class instance (its field ba); null if none. */
    private static BA baOf(Object target) {
        try {
            if (target instanceof Class) {
                Field f = ((Class<?>) target).getDeclaredField("ba");
                f.setAccessible(true);
                return (BA) f.get(null);
            }
            Class<?> c = target.getClass();
            while (c != null) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals("ba") && BA.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        return (BA) f.get(target);
                    }
                }
                c = c.getSuperclass();
            }
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
            // no BA: subs are looked up by reflection only
        }
        return null;
    }

    private static Method findSub(Class<?> cls, BA targetBa, String sub) {
        String key = sub.toLowerCase();
        if (targetBa != null && targetBa.htSubs != null && targetBa.htSubs.containsKey(key)) return targetBa.htSubs.get(key);
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equalsIgnoreCase("_" + key)) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    /** Resumes rsub on the JavaFX thread after ms milliseconds (never before the caller has returned). */
    public static void Sleep(final BA ba, final BA.ResumableSub rsub, final int ms) {
        BA.runLaterOnFx(() -> {
            if (ms <= 0) {
                ba.resumeSafely(rsub, null);
                return;
            }
            PauseTransition pause = new PauseTransition(Duration.millis(ms));
            pause.setOnFinished(e -> BA.runLaterOnFx(() -> ba.resumeSafely(rsub, null)));
            pause.play();
        });
    }

    /** Resumes rsub with the event's arguments when event is next raised on ba (by an event or a CallSub). */
    public static void WaitFor(String event, final BA ba, final BA.ResumableSub rsub, Object sender) {
        ba.addWaiter(event, rsub, sender);
    }

    /** Ends a resumable sub; nothing in this program waits for its completion. */
    public static void ReturnFromResumableSub(final BA.ResumableSub rsub, Object returnValue) {
    }

    /** What a resumable sub returns to its caller (for Wait For (sub) Complete). */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }
}
