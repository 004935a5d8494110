// Stand-in for the B4J jFX library (loading of the designer layouts), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Control;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

/**
 * Loads /Files/&lt;name&gt;.fxml (no controller) into a pane, sets the wrapper fields "_" + fx:id lowercased of the
 * module (static fields of Class.forName(ba.className), when ba.eventsTarget is null) or class instance
 * (ba.eventsTarget) behind the BA, and wires the events of every view with an fx:id (see {@link EventWiring}).
 */
final class LayoutLoader {

    private LayoutLoader() {
    }

    static void load(BA ba, Pane parent, String name) throws Exception {
        // This stub reads an FXML file from the classpath under /Files, unlike B4J's LoadLayout,
        // which loads a layout file made in its visual designer (a .bjl file) from the assets
        // folder.
        String path = "/Files/" + name + ".fxml";
        URL url = LayoutLoader.class.getResource(path);
        if (url == null) {
            throw new java.io.FileNotFoundException("Layout not found: " + path);
        }
        FXMLLoader loader = new FXMLLoader(url);
        Object loaded = loader.load();
        if (!(loaded instanceof Node)) {
            throw new IllegalArgumentException("The root of layout " + path + " is not a node: " + loaded);
        }
        Node root = (Node) loaded;
        parent.getChildren().add(root);
        if (parent instanceof AnchorPane) {
            AnchorPane.setLeftAnchor(root, 0.0);
            AnchorPane.setTopAnchor(root, 0.0);
            AnchorPane.setRightAnchor(root, 0.0);
            AnchorPane.setBottomAnchor(root, 0.0);
        }

        // fx:id -> view: the loader's namespace, completed by the ids found in the scene graph
        Map<String, Object> views = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : loader.getNamespace().entrySet()) {
            if (e.getValue() instanceof Node || e.getValue() instanceof MenuItem) {
                views.put(e.getKey(), e.getValue());
            }
        }
        collect(root, views);
        bind(ba, views);
    }

    private static void put(Map<String, Object> views, String id, Object view) {
        if (id != null && !id.isEmpty() && !views.containsKey(id) && !views.containsValue(view)) {
            views.put(id, view);
        }
    }

    /** Walks the scene graph, including menus, tabs and the content of scroll / titled panes. */
    private static void collect(Node node, Map<String, Object> views) {
        if (node == null) {
            return;
        }
        put(views, node.getId(), node);
        if (node instanceof Control && ((Control) node).getContextMenu() != null) {
            for (MenuItem mi : ((Control) node).getContextMenu().getItems()) {
                collect(mi, views);
            }
        }
        if (node instanceof MenuBar) {
            for (Menu m : ((MenuBar) node).getMenus()) {
                collect(m, views);
            }
        } else if (node instanceof MenuButton) {
            for (MenuItem mi : ((MenuButton) node).getItems()) {
                collect(mi, views);
            }
        } else if (node instanceof TabPane) {
            for (Tab t : ((TabPane) node).getTabs()) {
                collect(t.getContent(), views);
            }
        } else if (node instanceof ScrollPane) {
            collect(((ScrollPane) node).getContent(), views);
        } else if (node instanceof TitledPane) {
            collect(((TitledPane) node).getContent(), views);
        } else if (node instanceof SplitPane) {
            for (Node n : ((SplitPane) node).getItems()) {
                collect(n, views);
            }
        } else if (node instanceof ToolBar) {
            for (Node n : ((ToolBar) node).getItems()) {
                collect(n, views);
            }
        }
        if (node instanceof Parent) {
            for (Node n : ((Parent) node).getChildrenUnmodifiable()) {
                collect(n, views);
            }
        }
    }

    private static void collect(MenuItem item, Map<String, Object> views) {
        put(views, item.getId(), item);
        if (item instanceof Menu) {
            for (MenuItem mi : ((Menu) item).getItems()) {
                collect(mi, views);
            }
        }
    }

    private static void bind(BA ba, Map<String, Object> views) throws Exception {
        Object target = ba.eventsTarget;
        Class<?> cls = target == null ? Class.forName(ba.className) : target.getClass();
        Map<String, Field> fields = new HashMap<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                boolean isStatic = Modifier.isStatic(f.getModifiers());
                if (f.getName().startsWith("_") && isStatic == (target == null)) {
                    fields.putIfAbsent(f.getName().substring(1).toLowerCase(Locale.ROOT), f);
                }
            }
        }
        for (Map.Entry<String, Object> e : views.entrySet()) {
            String id = e.getKey().toLowerCase(Locale.ROOT);
            Object view = e.getValue();
            Object sender = null;
            Field f = fields.get(id);
            if (f != null && AbsObjectWrapper.class.isAssignableFrom(f.getType())
                    && !Modifier.isAbstract(f.getType().getModifiers())) {
                if (wrappedType(f.getType()).isInstance(view)) {
                    AbsObjectWrapper<Object> w = newWrapper(f.getType(), view);
                    f.setAccessible(true);
                    f.set(target, w);
                    sender = w;
                } else {
                    System.out.println("LoadLayout: " + e.getKey() + " is a " + view.getClass().getSimpleName()
                            + ", field " + f.getName() + " wants a " + wrappedType(f.getType()).getSimpleName()
                            + "; not bound");
                }
            }
            if (sender == null) {
                sender = newWrapper(view instanceof MenuItem ? MenuItemWrapper.ConcreteMenuItemWrapper.class
                        : NodeWrapper.ConcreteNodeWrapper.class, view);
            }
            EventWiring.wire(ba, id, sender, view);
        }
    }

    @SuppressWarnings("unchecked")
    private static AbsObjectWrapper<Object> newWrapper(Class<?> type, Object view) throws Exception {
        java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) c.newInstance();
        w.setObject(view);
        return w;
    }

    /** The class T of a wrapper class extending AbsObjectWrapper&lt;T&gt; (through any generic superclasses). */
    static Class<?> wrappedType(Class<?> wrapperClass) {
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        for (Class<?> c = wrapperClass; c != null && c != AbsObjectWrapper.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) sup;
                TypeVariable<?>[] params = ((Class<?>) pt.getRawType()).getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                for (int i = 0; i < params.length && i < args.length; i++) {
                    Type a = args[i];
                    while (a instanceof TypeVariable && vars.containsKey(a)) {
                        a = vars.get(a);
                    }
                    vars.put(params[i], a);
                }
            }
        }
        return toClass(vars.get(AbsObjectWrapper.class.getTypeParameters()[0]));
    }

    private static Class<?> toClass(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return toClass(((ParameterizedType) t).getRawType());
        }
        if (t instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) t).getBounds();
            return bounds.length > 0 ? toClass(bounds[0]) : Object.class;
        }
        return Object.class;
    }
}
