// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: the list's orientation.
package androidx.recyclerview.widget;

public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /** the orientation */
    public final int mOrientation;

    public LinearLayoutManager(int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }
}
