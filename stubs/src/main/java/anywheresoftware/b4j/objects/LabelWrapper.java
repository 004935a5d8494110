// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.LabelWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.control.Label;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public class LabelWrapper extends NodeWrapper<Label> {

    /** Makes a Label; its events go to the subs eventName_mouseclicked etc. ("" = none). */
    public void Initialize(BA ba, String eventName) {
        initializeNode(ba, eventName);
    }

    @Override
    protected Label createNode() {
        return new Label();
    }

    public String getText() {
        return getObject().getText();
    }

    public void setText(String text) {
        getObject().setText(text);
    }

    public void setTextColor(Paint color) {
        getObject().setTextFill(color);
    }

    public void setFont(Font font) {
        getObject().setFont(font);
    }
}
