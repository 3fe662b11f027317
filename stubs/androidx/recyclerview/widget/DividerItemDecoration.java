// Stand-in for androidx.recyclerview.widget.DividerItemDecoration: a divider between the list's rows (not drawn here).
package androidx.recyclerview.widget;

import android.content.Context;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }
}
