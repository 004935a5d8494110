// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.CheckboxWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.control.CheckBox;

public class CheckboxWrapper extends NodeWrapper<CheckBox> {

    /** Makes a CheckBox; its events go to the subs eventName_checkedchange etc. ("" = none). */
    public void Initialize(BA ba, String eventName) {
        initializeNode(ba, eventName);
    }

    @Override
    protected CheckBox createNode() {
        return new CheckBox();
    }

    public boolean getChecked() {
        return getObject().isSelected();
    }

    public void setChecked(boolean checked) {
        getObject().setSelected(checked);
    }
}
