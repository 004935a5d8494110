// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.MenuItemWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.control.MenuItem;

/** Menu items (bound by LoadLayout from MenuBar / MenuButton / SplitMenuButton items). */
public class MenuItemWrapper<T extends MenuItem> extends AbsObjectWrapper<T> {

    public void setEnabled(boolean enabled) {
        getObject().setDisable(!enabled);
    }

    public static class ConcreteMenuItemWrapper extends MenuItemWrapper<MenuItem> {
    }
}
