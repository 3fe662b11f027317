/*
 * Checks that ParticipantRecyclerView swaps visibility with the empty view it was given as the
 * adapter's row count moves between zero and non-zero. The adapter reads its count from a
 * one-element array that the test changes mid-test, and notifyDataSetChanged announces the change.
 */
package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParticipantRecyclerViewTest {

    /** The participant list trades places with its empty view as the adapter's rows come and go. */
    @Test
    public void emptyViewShowsWhileNoRows() {
        ParticipantRecyclerView list = new ParticipantRecyclerView(RuntimeEnvironment.getApplication(), null);
        View empty = new View(RuntimeEnvironment.getApplication());
        // An array rather than an int, so that the anonymous adapter can read a count the test
        // changes later; captured locals must stay effectively final.
        int[] rows = {0};
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows[0];
            }
        };
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        // With zero rows at setAdapter, the empty view is shown and the list is hidden.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The count goes from 0 to 3. After notifyDataSetChanged the two views are expected to
        // trade places.
        rows[0] = 3;
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
