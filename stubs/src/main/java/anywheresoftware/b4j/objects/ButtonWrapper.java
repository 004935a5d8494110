// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.ButtonWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import javafx.scene.control.Button;

public class ButtonWrapper extends NodeWrapper<Button> {
}
