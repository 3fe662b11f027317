/*
 * Declares a Binder IInterface whose nested Stub hands a fixed interface descriptor to BinderStub
 * and adds no methods.
 */
package dynamic;

import android.os.IInterface;

import binder.BinderStub;

public interface ObjectWrapper extends IInterface {
  public static class Stub extends BinderStub implements ObjectWrapper {
    public Stub()
    {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }
  }
}
