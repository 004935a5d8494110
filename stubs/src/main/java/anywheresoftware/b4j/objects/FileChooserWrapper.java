// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.FileChooserWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import java.util.ArrayList;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/** The open / save file dialog (javafx.stage.FileChooser). */
public class FileChooserWrapper extends AbsObjectWrapper<FileChooser> {

    public void Initialize() {
        setObject(new FileChooser());
    }

    public void setTitle(String title) {
        getObject().setTitle(title);
    }

    /** Sets the one extension filter, e.g. ("License file", ["*.mkl"]). */
    public void SetExtensionFilter(String description, List extensions) {
        ArrayList<String> ext = new ArrayList<>();
        for (int i = 0; i < extensions.getSize(); i++) {
            ext.add(String.valueOf(extensions.Get(i)));
        }
        getObject().getExtensionFilters().setAll(new FileChooser.ExtensionFilter(description, ext));
    }

    /** The folder the dialog opens in (ignored when it is not an existing folder). */
    public void setInitialDirectory(String dir) {
        java.io.File f = dir == null || dir.isEmpty() ? null : new java.io.File(dir);
        getObject().setInitialDirectory(f != null && f.isDirectory() ? f : null);
    }

    public void setInitialFileName(String name) {
        getObject().setInitialFileName(name);
    }

    /** The chosen file's path, or "" when cancelled. */
    public String ShowOpen(Form owner) {
        return path(getObject().showOpenDialog(window(owner)));
    }

    /** The chosen files' paths, or an uninitialized List when cancelled. */
    public List ShowOpenMultiple(Form owner) {
        java.util.List<java.io.File> files = getObject().showOpenMultipleDialog(window(owner));
        List l = new List();
        if (files != null) {
            l.Initialize();
            for (java.io.File f : files) {
                l.Add(f.getAbsolutePath());
            }
        }
        return l;
    }

    /** The chosen file's path, or "" when cancelled. */
    public String ShowSave(Form owner) {
        return path(getObject().showSaveDialog(window(owner)));
    }

    private static Window window(Form owner) {
        return owner == null ? null : owner.stage;
    }

    private static String path(java.io.File f) {
        return f == null ? "" : f.getAbsolutePath();
    }
}
