// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.TextInputControlWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

/** Text fields and text areas. */
public class TextInputControlWrapper<T extends TextInputControl> extends NodeWrapper<T> {

    public String getText() {
        return getObject().getText();
    }

    public void setText(String text) {
        getObject().setText(text);
    }

    /** Selects the text from start to end (end excluded). */
    public void SetSelection(int start, int end) {
        getObject().selectRange(start, end);
    }

    public static class TextFieldWrapper extends TextInputControlWrapper<TextField> {
    }

    public static class TextAreaWrapper extends TextInputControlWrapper<TextArea> {
    }
}
