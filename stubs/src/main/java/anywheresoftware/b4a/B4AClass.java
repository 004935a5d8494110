// Stand-in for the B4J core library (jCore, class anywheresoftware.b4a.B4AClass), written from this program's calls.
// Base of the program's classes: each instance keeps its own BA (events target = the instance).
package anywheresoftware.b4a;

public abstract class B4AClass {

    public abstract static class ImplB4AClass {
        public BA ba;

        /** A class instance is initialized once its BA exists (Initialize was called). */
        public boolean IsInitialized() { return ba != null; }
    }
}
