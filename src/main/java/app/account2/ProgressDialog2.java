/*
 * An AlertDialog that shows a progress bar and a message from its own layout, which is inflated in
 * onCreate.
 */
package app.account2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.psmorganizer.R;

public class ProgressDialog2 extends AlertDialog {
    public ProgressBar progressBar;
    public TextView messageView;
    /**
     * Holds the text until onCreate runs. The views are null before then, so callers store the
     * text here and onCreate copies it to messageView.
     */
    public CharSequence message;
    public Context context;

    public ProgressDialog2(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.appsso_dialog_progress, null);
        progressBar = view.findViewById(R.id.progress);
        messageView = view.findViewById(R.id.message);
        // setView must come before super.onCreate, because AlertDialog builds its content during
        // onCreate.
        setView(view);
        if (message != null) {
            if (progressBar != null && messageView != null) {
                messageView.setText(message);
            } else {
                this.message = message;
            }
        }
        super.onCreate(savedInstanceState);
    }
}
