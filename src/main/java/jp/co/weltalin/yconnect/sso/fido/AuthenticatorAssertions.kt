package jp.co.weltalin.yconnect.sso.fido

import android.content.Intent
import android.util.Base64
import app.fido.AuthenticatorAssertion
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse

/**
 * The authenticator's assertion from its result intent, each part base64url (no padding, no wrap), as
 * FidoRegisterViewModel reads an attestation. Throws when the intent carries none.
 */
internal fun parseAuthenticatorAssertion(data: Intent?): AuthenticatorAssertion {
    val response = AuthenticatorAssertionResponse.deserializeFromBytes(data!!.getByteArrayExtra("FIDO2_RESPONSE_EXTRA")!!)
    fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    return AuthenticatorAssertion(
        base64(response.keyHandle), base64(response.signature), base64(response.authenticatorData), base64(response.clientDataJSON)
    )
}
