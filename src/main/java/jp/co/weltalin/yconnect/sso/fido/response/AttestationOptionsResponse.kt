/*
 * Models a server response carrying WebAuthn registration options and converts it into the FIDO2
 * API's credential creation options. Every option field is nullable, so a response holding only
 * status and errorMessage still deserializes. The nested types are read through custom
 * serializers.
 */
package jp.co.weltalin.yconnect.sso.fido.response

import android.util.Base64
import kotlinx.serialization.Serializable
import serializers.AttestationPreferenceSerializer
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference as AttestationPreference
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions as CredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor as CredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters as CredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity as RpEntity
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria as SelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity as UserEntity

@Serializable
data class AttestationOptionsResponse(
    val status: String,
    val errorMessage: String,
    val rp: @Serializable(with = RpSerializer::class) Rp? = null,
    val user: @Serializable(with = UserSerializer::class) User? = null,
    val challenge: String? = null,
    val pubKeyCredParams: List<@Serializable(with = PubKeyCredParamSerializer::class) PubKeyCredParam>? = null,
    val timeout: Double? = null,
    val excludeCredentials: List<@Serializable(with = ExcludeCredentialSerializer::class) ExcludeCredential>? = null,
    val authenticatorSelection: @Serializable(with = AuthenticatorSelectionSerializer::class) AuthenticatorSelection? = null,
    @Serializable(with = AttestationPreferenceSerializer::class)
    val attestation: AttestationPreference? = null
) {
    /**
     * Requires rp, user, challenge, pubKeyCredParams, timeout, excludeCredentials and
     * authenticatorSelection to be present, and a null among them throws NullPointerException.
     * userId and challenge are passed as the strings' UTF-8 bytes, not Base64-decoded like the
     * credential ids. The timeout is divided by 1000, so 60000 becomes 60.0. Of the selection
     * criteria only the authenticator attachment is carried over, and attestation stays null when
     * absent.
     */
    fun toCredentialOptions(): CredentialCreationOptions =
        CredentialCreationOptions(
            RpEntity(rp!!.id, rp!!.name, null),
            UserEntity(user!!.userId.toByteArray(), user!!.userName, null, user!!.displayName),
            challenge!!.toByteArray(),
            pubKeyCredParams!!.map { CredentialParameters(it.type, it.alg) },
            timeout!! / 1000.0,
            // credential ids are URL-safe Base64 without padding
            excludeCredentials!!.map { CredentialDescriptor(it.type, Base64.decode(it.id, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), it.transports) },
            SelectionCriteria(authenticatorSelection!!.authenticatorAttachment?.value, null, null),
            null,
            null,
            attestation?.value,
            null
        )
}
