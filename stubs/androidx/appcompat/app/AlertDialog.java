// Stand-in for androidx.appcompat.app.AlertDialog: the framework AlertDialog with a Builder over its params.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Unlike appcompat's AlertDialog, which extends AppCompatDialog, this one is a framework
 * AlertDialog, so the tests' casts to android.app.AlertDialog hold.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** AlertParams: d title, f message, m cancelable, n key listener, g/h positive, i/j negative. */
    public static class AlertParams {
        public final Context context;
        public final int theme;
        public CharSequence d;
        public CharSequence f;
        public boolean m = true;
        public DialogInterface.OnKeyListener n;
        public CharSequence g;
        public DialogInterface.OnClickListener h;
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        CharSequence neutralText;
        DialogInterface.OnClickListener neutralListener;
        View view;

        AlertParams(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }
    }

    public static class Builder {
        public final AlertParams a;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            a = new AlertParams(context, themeResId);
        }

        public Builder setTitle(CharSequence title) {
            a.d = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            a.f = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            a.m = cancelable;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            a.n = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a.g = text;
            a.h = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(a.context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a.i = text;
            a.j = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(a.context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a.neutralText = text;
            a.neutralListener = listener;
            return this;
        }

        public Builder setView(View view) {
            a.view = view;
            return this;
        }

        /**
         * Applies only the title, message, cancelable flag, key listener, three buttons and view;
         * appcompat's create also applies cancel and dismiss listeners, which this Builder cannot
         * set.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(a.context, a.theme);
            dialog.setTitle(a.d);
            dialog.setMessage(a.f);
            dialog.setCancelable(a.m);
            dialog.setOnKeyListener(a.n);
            if (a.g != null) {
                dialog.setButton(BUTTON_POSITIVE, a.g, a.h);
            }
            if (a.i != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.i, a.j);
            }
            if (a.neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, a.neutralText, a.neutralListener);
            }
            if (a.view != null) {
                dialog.setView(a.view);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
