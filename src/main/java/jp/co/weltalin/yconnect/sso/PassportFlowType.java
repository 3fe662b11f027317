/*
 * Maps the two FIDO2 flow kinds, REG and AUTH, to their string values.
 */
package jp.co.weltalin.yconnect.sso;

public enum PassportFlowType {
  REG("reg_fido2"),
  AUTH("auth_fido2");

  public final String value;

  PassportFlowType(String value) {
    this.value = value;
  }
}
