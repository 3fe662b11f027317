/*
 * Shows a configurable alert dialog and reports which button the user chose. Companion.show stores
 * an ErrorDialogConfig in the fragment arguments. onCreate reads it back from there, which also
 * works when the fragment is recreated, and onCreateDialog then builds the AlertDialog from it. If
 * the host context implements ErrorDialogListener, it gets the positive, negative and cancel
 * callbacks through a weak reference; if not, a no-op listener absorbs them. ErrorDialogConfig is
 * parcelable so it can travel in the arguments Bundle.
 */
package app.account2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import acookie.StringUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ErrorDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Held weakly so the dialog does not keep the host alive. get() may return null, and each
     * callback checks for that before forwarding.
     */
    public WeakReference<ErrorDialogListener> listener;

    /**
     * Set in onCreate and read in onCreateDialog, which the fragment lifecycle runs later.
     */
    public ErrorDialogConfig errorDialogConfig;

    @Override
    public void onAttach(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement ErrorDialogListener.
        // The catch then installs a listener that ignores every event.
        try {
            this.listener = new WeakReference<>((ErrorDialogListener) context);
        } catch (final Throwable e) {
            this.listener = new WeakReference<>(new NoOpErrorDialogListener());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        if (args == null) {
            throw new IllegalStateException("ErrorDialogConfig can not be null");
        }

        // The arguments are the only source of the config, so a missing Bundle and a missing entry
        // both fail fast with the same message.
        final ErrorDialogConfig errorDialogConfig = args.getParcelable("ERROR_DIALOG_CONFIG_KEY");
        if (errorDialogConfig == null) {
            throw new IllegalStateException("ErrorDialogConfig can not be null");
        }

        this.errorDialogConfig = errorDialogConfig;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final FragmentActivity activity = this.getActivity();
        if (activity == null) {
            throw new IllegalStateException("Activity can be null");
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(errorDialogConfig.title);
        builder.setMessage(errorDialogConfig.message);
        // The listener is told before dismiss runs, so it can still read the config from the
        // fragment it receives.
        builder.setPositiveButton(errorDialogConfig.positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                final ErrorDialogListener fragmentListener = listener.get();
                if (fragmentListener != null) {
                    fragmentListener.onPositiveClick(ErrorDialogFragment.this);
                }

                ErrorDialogFragment.this.dismiss();
            }
        });
        // A null negative text means a one-button dialog: no negative button is added, and
        // onNegativeClick can never fire.
        if (errorDialogConfig.negativeButtonText != null) {
            builder.setNegativeButton(errorDialogConfig.negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    final ErrorDialogListener fragmentListener = listener.get();
                    if (fragmentListener != null) {
                        fragmentListener.onNegativeClick(ErrorDialogFragment.this);
                    }

                    ErrorDialogFragment.this.dismiss();
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // A back press or a touch outside the dialog arrives here rather than at the button
        // handlers, so only onCancelled is reported for it.
        final ErrorDialogListener fragmentListener = listener.get();
        if (fragmentListener != null) {
            fragmentListener.onCancelled(this);
        }

    }

    public final ErrorDialogConfig getErrorDialogConfig() {
        return errorDialogConfig;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static interface ErrorDialogListener {
        void onNegativeClick(ErrorDialogFragment errorDialogFragment);

        void onCancelled(ErrorDialogFragment errorDialogFragment);

        void onPositiveClick(ErrorDialogFragment errorDialogFragment);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * The fragment is added with container id 0, so it has no view container and
         * DialogFragment shows it as its own window. commit must run before the host saves its
         * state, or FragmentManager throws IllegalStateException.
         */
        public final void show(final FragmentManager fragmentManager, final String tag, final ErrorDialogConfig errorDialogConfig) {
            ErrorDialogFragment dialog = new ErrorDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("ERROR_DIALOG_CONFIG_KEY", errorDialogConfig);
            dialog.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(0, dialog, tag);
            transaction.commit();
        }
    }

    /**
     * Immutable description of one dialog. title and negativeButtonText may be null; message and
     * positiveButtonText are checked non-null in the constructor. requestCode is carried for the
     * caller, and the dialog does not use it for display.
     */
    public static final class ErrorDialogConfig implements Parcelable {
        public final int requestCode;
        public final String message;
        public final String title;
        public final String positiveButtonText;
        public final String negativeButtonText;

        public ErrorDialogConfig(final int requestCode, final String message, final String title, final String positiveButtonText, final String negativeButtonText) {
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(positiveButtonText, "positiveButtonText");
            this.requestCode = requestCode;
            this.message = message;
            this.title = title;
            this.positiveButtonText = positiveButtonText;
            this.negativeButtonText = negativeButtonText;
        }

        public static final Creator<ErrorDialogConfig> CREATOR = new ErrorDialogConfigCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof ErrorDialogConfig) {
                    final ErrorDialogConfig o = (ErrorDialogConfig) other;
                    // Two configs are equal only when all five fields match; areEqual counts two
                    // null strings as equal.
                    if (this.requestCode == o.requestCode && Intrinsics.areEqual(this.message, o.message) && Intrinsics.areEqual(this.title, o.title) && Intrinsics.areEqual(this.positiveButtonText, o.positiveButtonText) && Intrinsics.areEqual(this.negativeButtonText, o.negativeButtonText)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Folds the same five fields that equals compares, multiplying by 31 at each step,
            // with null strings adding 0, so equal configs always hash alike.
            int result = this.requestCode;
            final String message = this.message;
            result = result * 31 + (message != null ? message.hashCode() : 0);
            final String title = this.title;
            result = result * 31 + (title != null ? title.hashCode() : 0);
            final String positiveButtonText = this.positiveButtonText;
            result = result * 31 + (positiveButtonText != null ? positiveButtonText.hashCode() : 0);
            final String negativeButtonText = this.negativeButtonText;
            return result * 31 + (negativeButtonText != null ? negativeButtonText.hashCode() : 0);
        }

        @Override
        public String toString() {
            final StringBuilder b = new StringBuilder("ErrorDialogConfig(requestCode=").append(this.requestCode).append(", message=").append(this.message).append(", title=").append(this.title).append(", positiveButtonText=").append(this.positiveButtonText).append(", negativeButtonText=");
            return StringUtils.appendPair(b, this.negativeButtonText, ")");
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Written in the order requestCode, message, title, positive, negative.
            // createFromParcel reads in exactly this order, so reordering or adding a field must
            // change both places.
            parcel.writeInt(this.requestCode);
            parcel.writeString(this.message);
            parcel.writeString(this.title);
            parcel.writeString(this.positiveButtonText);
            parcel.writeString(this.negativeButtonText);
        }

        public static final class ErrorDialogConfigCreator implements Creator {
            @Override
            public Object createFromParcel(final Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return new ErrorDialogConfig(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
            }

            @Override
            public Object[] newArray(final int size) {
                return new ErrorDialogConfig[size];
            }
        }

        // defaults でビットが立っている引数は既定値に置き換える
        public ErrorDialogConfig(final int requestCode, final String message, final String title, final String positiveButtonText, final String negativeButtonText, final int defaults) {
            // For example, defaults 20 sets bits 4 and 16, so title and negativeButtonText become
            // null while positiveButtonText is kept. defaults 8 alone replaces the positive text
            // with OK. Bits other than 4, 8 and 16 have no effect.
            this(requestCode, message, (defaults & 4) != 0 ? null : title, (defaults & 8) != 0 ? "OK" : positiveButtonText, (defaults & 16) != 0 ? null : negativeButtonText);
        }

    }
}
