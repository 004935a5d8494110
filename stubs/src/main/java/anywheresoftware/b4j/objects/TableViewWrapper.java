// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.TableViewWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/** A table whose rows are Object[]; column i shows element i of each row (a node as itself, else its text). */
public class TableViewWrapper extends NodeWrapper<TableView<Object[]>> {

    /** Replaces the columns by one column per title. */
    public void SetColumns(List titles) {
        getObject().getColumns().clear();
        for (int i = 0; i < titles.getSize(); i++) {
            final int index = i;
            TableColumn<Object[], Object> col = new TableColumn<>(String.valueOf(titles.Get(i)));
            col.setSortable(false);
            col.setCellValueFactory(p -> {
                Object[] row = p.getValue();
                return new ReadOnlyObjectWrapper<>(row != null && index < row.length ? row[index] : null);
            });
            col.setCellFactory(c -> new TableCell<Object[], Object>() {
                @Override
                protected void updateItem(Object item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty || item == null) {
                        setText(null);
                        setGraphic(null);
                    } else if (item instanceof Node) {
                        setText(null);
                        setGraphic((Node) item);
                    } else {
                        setText(String.valueOf(item));
                        setGraphic(null);
                    }
                }
            });
            getObject().getColumns().add(col);
        }
    }

    public void SetColumnWidth(int column, double width) {
        getObject().getColumns().get(column).setPrefWidth(width);
    }

    /** A List over the table's own rows (Object[]): Add / Clear act on the control. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List getItems() {
        List l = new List();
        l.setObject((java.util.List) getObject().getItems());
        return l;
    }

    /** -1 when no row is selected. */
    public int getSelectedRow() {
        return getObject().getSelectionModel().getSelectedIndex();
    }

    /** The selected row, or null. */
    public Object[] getSelectedRowValues() {
        return getObject().getSelectionModel().getSelectedItem();
    }
}
