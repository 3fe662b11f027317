package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A roller: a ListView of items repeated in three cycles. When a scroll stops, the row at the centre becomes the
 * selected one, updateValue() reads it and scrollToValue() brings its row of the middle cycle to the centre.
 */
public abstract class RollerPicker extends ListView implements AbsListView.OnScrollListener {
    private int itemHeight;
    private int selectedPosition = -1;
    /** Run whenever the roller is set to a row (a scroll stopping, or a value set in code). */
    public Runnable onValueChangedListener;

    public RollerPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setDivider(null);
        setOnScrollListener(this);
    }

    /** Reads the value from getSelectedItemPosition(). */
    public abstract void updateValue();

    /** Selects the row of the middle cycle that shows the value. */
    public abstract void scrollToValue();

    /** First row of the middle cycle. */
    public int getPullbackItemPostionFromTop() {
        return getCount() / 3;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
        requestLayout();
    }

    public void setItems(Context context, int itemLayout, CharSequence[] items) {
        setAdapter(new ArrayAdapter<CharSequence>(context, itemLayout, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (itemHeight > 0) {
                    view.getLayoutParams().height = itemHeight;
                }
                return view;
            }
        });
        this.selectedPosition = getPullbackItemPostionFromTop();
        super.setSelectionFromTop(this.selectedPosition, (getHeight() - this.itemHeight) / 2);
    }

    public void setItemsFromArray(Context context, int arrayRes, int itemLayout) {
        setItems(context, itemLayout, context.getResources().getTextArray(arrayRes));
    }

    /** The row at the centre of the roller, whatever the touch mode. */
    @Override
    public int getSelectedItemPosition() {
        return this.selectedPosition;
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        this.selectedPosition = position;
        super.setSelectionFromTop(position, y);
        if (this.onValueChangedListener != null) {
            this.onValueChangedListener.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.selectedPosition >= 0) {
            super.setSelectionFromTop(this.selectedPosition, (h - this.itemHeight) / 2);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int position = pointToPosition(getWidth() / 2, getHeight() / 2);
        if (scrollState == SCROLL_STATE_IDLE && position >= 0) {
            this.selectedPosition = position;
            updateValue();
            scrollToValue();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
