// Stand-in for the B4J jFX library (event wiring of the views), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import java.util.Locale;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseEvent;

/**
 * Wires the JavaFX events of a view (node or menu item) to the subs "eventname_event" that exist in a BA.
 * Only the events whose sub exists are wired; each is raised through ba.raiseEvent with the wrapper as sender.
 * <ul>
 * <li>action: ButtonBase, TextField and MenuItem onAction; click: ButtonBase onAction</li>
 * <li>mouseclicked(MouseEventWrapper): mouse clicked on the node (a SplitMenuButton: its onAction, the main part)</li>
 * <li>textchanged(old, new): TextField / TextArea text</li>
 * <li>checkedchange(boolean): CheckBox selected</li>
 * <li>valuechanged(Object): ComboBox value; selectedindexchanged(int): ComboBox / ListView selection</li>
 * <li>selectedrowchanged(int, Object[]): TableView selection (row null when none)</li>
 * <li>focuschanged(boolean): any node</li>
 * </ul>
 * Disabled views raise nothing.
 */
final class EventWiring {

    private EventWiring() {
    }

    static void wire(BA ba, String eventName, Object sender, Object view) {
        if (ba == null || eventName == null || eventName.isEmpty() || view == null) {
            return;
        }
        String prefix = eventName.toLowerCase(Locale.ROOT) + "_";
        if (view instanceof MenuItem) {
            wireMenuItem(ba, prefix, sender, (MenuItem) view);
        } else if (view instanceof Node) {
            wireNode(ba, prefix, sender, (Node) view);
        }
    }

    private static boolean has(BA ba, String sub) {
        return ba.subExists(sub);
    }

    private static void wireMenuItem(BA ba, String prefix, Object sender, MenuItem item) {
        if (has(ba, prefix + "action")) {
            item.addEventHandler(ActionEvent.ACTION, e -> {
                if (!item.isDisable()) {
                    ba.raiseEvent(sender, prefix + "action");
                }
            });
        }
    }

    private static void wireNode(BA ba, String prefix, Object sender, Node node) {
        boolean split = node instanceof SplitMenuButton;
        boolean action = has(ba, prefix + "action");
        boolean click = has(ba, prefix + "click");
        boolean mouse = has(ba, prefix + "mouseclicked");

        if (node instanceof ButtonBase) {
            if (action || click || (split && mouse)) {
                node.addEventHandler(ActionEvent.ACTION, e -> {
                    if (node.isDisabled()) {
                        return;
                    }
                    if (action) {
                        ba.raiseEvent(sender, prefix + "action");
                    }
                    if (click) {
                        ba.raiseEvent(sender, prefix + "click");
                    }
                    if (split && mouse) {
                        ba.raiseEvent(sender, prefix + "mouseclicked", new NodeWrapper.MouseEventWrapper());
                    }
                });
            }
        } else if (node instanceof TextField && action) {
            node.addEventHandler(ActionEvent.ACTION, e -> {
                if (!node.isDisabled()) {
                    ba.raiseEvent(sender, prefix + "action");
                }
            });
        }

        if (mouse && !split) {
            node.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
                if (node.isDisabled()) {
                    return;
                }
                NodeWrapper.MouseEventWrapper mw = new NodeWrapper.MouseEventWrapper();
                mw.setObject(e);
                ba.raiseEvent(sender, prefix + "mouseclicked", mw);
            });
        }

        if (node instanceof CheckBox && has(ba, prefix + "checkedchange")) {
            ((CheckBox) node).selectedProperty().addListener((ObservableValue<? extends Boolean> o, Boolean was, Boolean now) ->
                    ba.raiseEvent(sender, prefix + "checkedchange", now));
        }

        if (node instanceof TextInputControl && has(ba, prefix + "textchanged")) {
            ((TextInputControl) node).textProperty().addListener((ObservableValue<? extends String> o, String was, String now) ->
                    ba.raiseEvent(sender, prefix + "textchanged", was == null ? "" : was, now == null ? "" : now));
        }

        if (node instanceof ComboBox) {
            ComboBox<?> cb = (ComboBox<?>) node;
            if (has(ba, prefix + "valuechanged")) {
                cb.valueProperty().addListener((o, was, now) -> ba.raiseEvent(sender, prefix + "valuechanged", now));
            }
            // B4J's ComboBox raises SelectedIndexChanged with both the index and the value; this
            // stub passes the index only.
            if (has(ba, prefix + "selectedindexchanged")) {
                cb.getSelectionModel().selectedIndexProperty().addListener((o, was, now) ->
                        ba.raiseEvent(sender, prefix + "selectedindexchanged", now.intValue()));
            }
        }

        if (node instanceof ListView && has(ba, prefix + "selectedindexchanged")) {
            ((ListView<?>) node).getSelectionModel().selectedIndexProperty().addListener((o, was, now) ->
                    ba.raiseEvent(sender, prefix + "selectedindexchanged", now.intValue()));
        }

        if (node instanceof TableView && has(ba, prefix + "selectedrowchanged")) {
            TableView<?> tv = (TableView<?>) node;
            tv.getSelectionModel().selectedIndexProperty().addListener((o, was, now) -> {
                int index = now.intValue();
                Object row = index >= 0 && index < tv.getItems().size() ? tv.getItems().get(index) : null;
                ba.raiseEvent(sender, prefix + "selectedrowchanged", index, row);
            });
        }

        if (has(ba, prefix + "focuschanged")) {
            node.focusedProperty().addListener((ObservableValue<? extends Boolean> o, Boolean was, Boolean now) ->
                    ba.raiseEvent(sender, prefix + "focuschanged", now));
        }
    }
}
