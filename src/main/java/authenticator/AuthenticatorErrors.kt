package authenticator

import app.compat2.Formatter
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse

/** True when the authenticator's error means the user cancelled the registration. */
fun AuthenticatorErrorResponse.isCanceledException(): Boolean = Formatter.isRegistrationError(this)
