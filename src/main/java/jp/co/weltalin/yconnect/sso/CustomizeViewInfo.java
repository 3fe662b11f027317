package jp.co.weltalin.yconnect.sso;

import java.io.Serializable;

/**
 * How an SDK screen may be customized (passed as the "customViewInfo" extra); nothing is set
 * unless the app sets it.
 */
public class CustomizeViewInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
