/*
 * Holds the single shared update state and shows the area-availability dialog. The static
 * lifecycle callbacks, once registered with an Application, attach an UpdateStateObserver to
 * updateState for each FragmentActivity as it is created, so results posted into updateState reach
 * the activities that are currently active. Callers assign config, repository and areaCheckAlert
 * directly on INSTANCE. showAvailableArea reads config and areaCheckAlert, so config must be set
 * before it runs. The observer calls back into showAvailableArea when a failed check carries the
 * GDPR area type.
 */
package forceupdate;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import app.areacheck.AreaCheckAlert;
import areadialog.AvailableAreaDialog;
import app.update3.UpdateInfo;
import app.update3.UpdateResource;

import java.io.Serializable;

/**
 * 強制アップデートライブラリのシングルトンなハブ
 */
public class ForceUpdateManager {

    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(
                        /* @NonNull */Activity activity, /* @Nullable */Bundle savedInstanceState) {
                    // Only a FragmentActivity provides both the LifecycleOwner that observe needs
                    // and the support FragmentManager that the observer's dialogs need, so plain
                    // activities get no observer.
                    if (activity instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        // With the activity as lifecycle owner, LiveData delivers only while the
                        // activity is started and drops the observer when the activity is
                        // destroyed, so onActivityDestroyed has nothing to remove. A new observer
                        // also receives the latest stored value once it becomes active, so a
                        // recreated activity shows the dialog again for the last result.
                        ForceUpdateManager.InstanceHolder.INSTANCE.updateState.observe(
                                fragmentActivity, new UpdateStateObserver(fragmentActivity));
                    }
                }
                @Override
                public void onActivityStarted(/* @NonNull */Activity activity) {
                }
                @Override
                public void onActivityResumed(/* @NonNull */Activity activity) {
                }
                @Override
                public void onActivityPaused(/* @NonNull */Activity activity) {
                }
                @Override
                public void onActivityStopped(/* @NonNull */Activity activity) {
                }
                @Override
                public void onActivitySaveInstanceState(
                        /* @NonNull */Activity activity, /* @NonNull */Bundle outState) {
                }
                @Override
                public void onActivityDestroyed(/* @NonNull */Activity activity) {
                }
            };

    /**
     * UpdateSuccessTask and UpdateFailureTask write this through setValue, which LiveData requires
     * to run on the main thread. Both tasks reach it through the repository's main-looper
     * executor.
     */
    public final MutableLiveData<UpdateResource<UpdateInfo>> updateState = new MutableLiveData<>();

    /**
     * Read without a null check in showAvailableArea and in UpdateStateObserver, so it must be
     * assigned before either runs.
     */
    public /* @NonNull */UpdateConfig config;
    public /* @NonNull */UpdateRepository repository;
    /**
     * When null, showAvailableArea does nothing.
     */
    public /* @Nullable */AreaCheckAlert areaCheckAlert;

    /**
     * Shows at most one area-availability dialog at a time. It returns without effect when updates
     * are disabled, when no areaCheckAlert is set, or when a dialog under the same tag is already
     * on screen.
     */
    public void showAvailableArea(/* @NonNull */FragmentManager fragmentManager) {
        if (config.enabled && areaCheckAlert != null) {
            AreaCheckAlert.AlertConfig areaConfig = areaCheckAlert.alert;

            // 既に表示中なら何もしない
            Fragment existing = fragmentManager
                    .findFragmentByTag("jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog");
            // A fragment found by the tag whose dialog is null or hidden does not block a new
            // dialog.
            if (existing instanceof AvailableAreaDialog) {
                Dialog shown = ((AvailableAreaDialog) existing).getDialog();
                if (shown != null && shown.isShowing()) {
                    return;
                }
            }

            AvailableAreaDialog dialog = new AvailableAreaDialog();

            // 値の型に応じて引数の Bundle に詰める
            String key = "yrequiredcondition_available_area";
            // The value is always areaConfig, so only the branch matching its runtime type runs. A
            // null alert config is stored as a null string under the key.
            Object value = areaConfig;
            Bundle arguments = new Bundle(1);
            if (value == null) {
                arguments.putString(key, null);
            } else if (value instanceof Boolean) {
                arguments.putBoolean(key, (Boolean) value);
            } else if (value instanceof Byte) {
                arguments.putByte(key, ((Number) value).byteValue());
            } else if (value instanceof Character) {
                arguments.putChar(key, (Character) value);
            } else if (value instanceof Double) {
                arguments.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Float) {
                arguments.putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Integer) {
                arguments.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                arguments.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Short) {
                arguments.putShort(key, ((Number) value).shortValue());
            } else if (value instanceof Bundle) {
                arguments.putBundle(key, (Bundle) value);
            } else if (value instanceof CharSequence) {
                arguments.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Parcelable) {
                arguments.putParcelable(key, (Parcelable) value);
            } else if (value instanceof boolean[]) {
                arguments.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof byte[]) {
                arguments.putByteArray(key, (byte[]) value);
            } else if (value instanceof char[]) {
                arguments.putCharArray(key, (char[]) value);
            } else if (value instanceof double[]) {
                arguments.putDoubleArray(key, (double[]) value);
            } else if (value instanceof float[]) {
                arguments.putFloatArray(key, (float[]) value);
            } else if (value instanceof int[]) {
                arguments.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                arguments.putLongArray(key, (long[]) value);
            } else if (value instanceof short[]) {
                arguments.putShortArray(key, (short[]) value);
            } else if (value instanceof Object[]) {
                Class<?> componentType = value.getClass().getComponentType();
                if (Parcelable.class.isAssignableFrom(componentType)) {
                    arguments.putParcelableArray(key, (Parcelable[]) value);
                } else if (String.class.isAssignableFrom(componentType)) {
                    arguments.putStringArray(key, (String[]) value);
                } else if (CharSequence.class.isAssignableFrom(componentType)) {
                    arguments.putCharSequenceArray(key, (CharSequence[]) value);
                } else if (Serializable.class.isAssignableFrom(componentType)) {
                    arguments.putSerializable(key, (Serializable) value);
                } else {
                    throw new IllegalArgumentException("Illegal value array type "
                            + componentType.getCanonicalName() + " for key \"" + key + "\"");
                }
            } else if (value instanceof Serializable) {
                arguments.putSerializable(key, (Serializable) value);
            } else if (value instanceof IBinder) {
                arguments.putBinder(key, (IBinder) value);
            } else if (value instanceof Size) {
                arguments.putSize(key, (Size) value);
            } else if (value instanceof SizeF) {
                arguments.putSizeF(key, (SizeF) value);
            } else {
                throw new IllegalArgumentException("Illegal value type "
                        + value.getClass().getCanonicalName() + " for key \"" + key + "\"");
            }

            // The arguments are attached before show so the dialog has them when it is created.
            // Showing under the same tag is what lets the lookup above find the dialog on the next
            // call.
            dialog.setArguments(arguments);
            dialog.show(fragmentManager, "jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog");
        }
    }

    /**
     * Holds the singleton. The JVM creates INSTANCE when InstanceHolder is first initialized, and
     * class initialization is thread-safe by the language. The lifecycle callbacks and
     * UpdateStateObserver reach the manager only through this holder.
     */
    public static class InstanceHolder {
        public static final ForceUpdateManager INSTANCE = new ForceUpdateManager();
    }
}
