// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.DialogResponse), written from this program's calls.
package anywheresoftware.b4j.objects;

/** Results of JFX.Msgbox2: first button POSITIVE, second CANCEL, third NEGATIVE. */
public class DialogResponse {
    public static final int POSITIVE = -1;
    public static final int CANCEL = -3;
    public static final int NEGATIVE = -2;

    DialogResponse() {
    }
}
