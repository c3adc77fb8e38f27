package si.evlarix.myscansfree;

import si.evlarix.myscanscommon.TrackedEditorActivity;

/**
 * The document editor of the free variant.
 */
public class DocumentEditorFree extends TrackedEditorActivity {

    @Override
    protected Class getHostClass() {
        return FileManagerFree.class;
    }
}
