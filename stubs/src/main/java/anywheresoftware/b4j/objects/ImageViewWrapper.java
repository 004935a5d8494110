// Stand-in for the B4J jFX library (anywheresoftware.b4j.objects.ImageViewWrapper), written from this program's calls.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageViewWrapper extends NodeWrapper<ImageView> {

    /** Makes an ImageView; its events go to the subs eventName_mouseclicked etc. ("" = none). */
    public void Initialize(BA ba, String eventName) {
        initializeNode(ba, eventName);
    }

    @Override
    protected ImageView createNode() {
        ImageView iv = new ImageView();
        iv.setPreserveRatio(true);
        return iv;
    }

    public void SetImage(Image image) {
        getObject().setImage(image);
    }

    /** An image (JFX.LoadImage / LoadImageSample make them). */
    public static class ImageWrapper extends AbsObjectWrapper<Image> {
    }
}
