/*
 * Sends analytics event tags through one of two optional logging libraries that it finds at
 * runtime by reflection, so the app works whether or not either library is packaged. The
 * constructor looks up each library's singleton, sender object and method handles and stores them
 * in the public fields. sendEvent reads those fields, builds a parameter map and invokes the
 * resolved send method. The custom logger is tried first and takes priority in both places. A
 * caught reflection failure only leaves fields null, and sendEvent then sends nothing through that
 * library.
 */
package app.analytics;

import android.content.Context;

import app.device.NetworkUtil;
import app.util.ErrorCode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * アクセス解析用タグ送信
 */
public class AnalyticsTracker
{
    /**
     * Beacon library handles, filled in by the second lookup in the constructor; each stays null
     * until its own step succeeds.
     */
    public Object smartSensor = null;
    public Object sensBeaconer = null;
    public Method isStartedMethod = null;
    public Method beaconMethod = null;
    /**
     * Custom logger handles. customLogger is assigned before the sender and logEventMethod, so it
     * can be non-null while they stay null if a later lookup fails.
     */
    public Object customLogger = null;
    public Object customLogSender = null;
    public Method customIsStartedMethod = null;
    public Method logEventMethod = null;

    // SP or Tablet
    public String deviceType;
    // client_id
    public String clientId;

    public AnalyticsTracker(Context context, String cid)
    {
        clientId = cid;
        // The tablet check picks the opttype value sent with every event.
        deviceType = NetworkUtil.isTablet(context) ? "tablet" : "smartphone";

        ClassLoader classLoader = context.getClassLoader();

        try{
            Class<?> cls = classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogger");
            if (cls == null) return;
            Method getInstanceMethod = cls.getMethod("getInstance");
            // invoke with a null receiver calls getInstance as a static method.
            customLogger = getInstanceMethod.invoke(null);
            customIsStartedMethod = cls.getMethod("isStarted");
            Class<?> cls2 = classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogSender");
            if (cls2 == null) return;
            Constructor<?> ctor2 = cls2.getConstructor(Context.class, String.class, String.class);
            customLogSender = ctor2.newInstance(context, "", "YOUR_SPACE_ID");
            logEventMethod = cls2.getMethod("logEvent", String.class, HashMap.class);

            // Returning once the custom logger is fully wired skips the beacon lookup. A caught
            // failure falls through to it instead, even if some custom fields were already set.
            return;
        }catch(InvocationTargetException e){
            // Each catch treats the failure as an unsupported library and lets construction
            // continue.
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }catch(IllegalAccessException e){
            // If invoke method can NOT be accessed, it holds unsupported case
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }catch(InstantiationException e){
            // If instantiate method can NOT be accessed, it holds unsupported case
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }catch(NoSuchMethodException e){
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }catch(ClassNotFoundException e){
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }

        try{
            Class<?> cls0 = classLoader.loadClass("jp.co.weltalin.android.yssens.YSmartSensor");
            if (cls0 == null) return;
            Method getInstanceMethod = cls0.getMethod("getInstance");
            smartSensor = getInstanceMethod.invoke(null);
            isStartedMethod = cls0.getMethod("isStarted");

            Class<?> cls1 = classLoader.loadClass("jp.co.weltalin.android.yssens.YSSensBeaconer");
            if (cls1 == null) return;
            Constructor<?> ctor1 = cls1.getConstructor(Context.class, String.class, String.class);
            sensBeaconer = ctor1.newInstance(context, "", "YOUR_SPACE_ID");
            beaconMethod = cls1.getMethod("doEventBeacon", String.class, HashMap.class);
        }catch(InvocationTargetException e){
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }catch(IllegalAccessException e){
            // If invoke method can NOT be accessed, it holds unsupported case
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }catch(InstantiationException e){
            // If instantiate method can NOT be accessed, it holds unsupported case
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }catch(NoSuchMethodException e){
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }catch(ClassNotFoundException e){
            int code = ErrorCode.AnalyticsSdkNotSupported.code;
        }
    }

    /**
     * Sends one event named "yconnect" with fixed service and version values, the device type, the
     * client id and the two given ids.
     */
    public void sendEvent(String id_act, String id_stat)
    {
        final HashMap<String, String> params = new HashMap<>();
        params.put("service", "yconnect_sdk");
        params.put("sdk_ver", "6.7.2");
        params.put("opttype", deviceType);
        params.put("id_cid", clientId);
        params.put("id_act", id_act);
        params.put("id_stat", id_stat);

        // A non-null custom logger selects this branch even when its sender is missing, and
        // nothing is sent then; the beacon library is used only otherwise.
        if(customLogger != null){
            try{
                if (null != customIsStartedMethod){
                    Boolean isStarted = (Boolean)(customIsStartedMethod.invoke(customLogger));
                    // When the library reports it is not started, the event is dropped, not queued
                    // or retried.
                    if (!isStarted){
                        int code = ErrorCode.AnalyticsSdkNotSupported.code;
                        return;
                    }
                }

                // logEventMethod is set after customLogSender, so a non-null method means the
                // sender exists too.
                if(null != logEventMethod) {
                    logEventMethod.invoke(customLogSender, "yconnect", params);
                }

            }catch(IllegalAccessException e){
                // If invoke method can NOT be called, it is unsupported case
                int code = ErrorCode.AnalyticsSdkNotSupported.code;
            }catch(InvocationTargetException e){
                int code = ErrorCode.AnalyticsSdkNotSupported.code;
            }
        }else{
            try{
                // With no sensor instance the started check is skipped, but the beacon still needs
                // both the beaconer and its method.
                if (null != smartSensor) {
                    if (null != isStartedMethod) {
                        Boolean isStarted = (Boolean) (isStartedMethod.invoke(smartSensor));
                        if (!isStarted) {
                            int code = ErrorCode.AnalyticsSdkNotSupported.code;
                            return;
                        }
                    }
                }

                if(null != sensBeaconer && null != beaconMethod) {
                    beaconMethod.invoke(sensBeaconer, "yconnect", params);
                }
            }catch(InvocationTargetException e){
                int code = ErrorCode.AnalyticsSdkNotSupported.code;
            }catch(IllegalAccessException e){
                // If invoke method can NOT be called, it is unsupported case
                int code = ErrorCode.AnalyticsSdkNotSupported.code;
            }
        }
    }
}
