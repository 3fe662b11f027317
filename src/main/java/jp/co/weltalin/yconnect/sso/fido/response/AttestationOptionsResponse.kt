package jp.co.weltalin.yconnect.sso.fido.response

import android.util.Base64
import kotlinx.serialization.Serializable
import serializers.AttestationPreferenceSerializer
import webauthn.AttestationPreference
import webauthn.CredentialCreationOptions
import webauthn.CredentialDescriptor
import webauthn.CredentialParameters
import webauthn.RpEntity
import webauthn.SelectionCriteria
import webauthn.UserEntity

/**
 * Only status and errorMessage are required; the other fields default to null when absent.
 */
@Serializable
data class AttestationOptionsResponse(
    val status: String,
    val errorMessage: String,
    val rp: Rp? = null,
    val user: User? = null,
    val challenge: String? = null,
    val pubKeyCredParams: List<PubKeyCredParam>? = null,
    val timeout: Double? = null,
    val excludeCredentials: List<ExcludeCredential>? = null,
    val authenticatorSelection: AuthenticatorSelection? = null,
    @Serializable(with = AttestationPreferenceSerializer::class)
    val attestation: AttestationPreference? = null
) {
    /**
     * Throws NullPointerException if any field but attestation is null. userId and challenge
     * become the UTF-8 bytes of the string. A timeout of 60000 becomes 60.0.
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
