// Stand-in for androidx.recyclerview.widget.DividerItemDecoration: asks the RecyclerView for dividers between rows.
package androidx.recyclerview.widget;

import android.content.Context;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
    }
}
