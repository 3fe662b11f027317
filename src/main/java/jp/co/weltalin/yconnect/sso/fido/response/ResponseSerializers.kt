/*
 * Each object hands every KSerializer member to the generated serializer of its class. This lets a
 * single named object stand where a serializer class must be given, while the shared generated
 * INSTANCE does the work.
 */
package jp.co.weltalin.yconnect.sso.fido.response

import kotlinx.serialization.KSerializer

// The Java response parts' serializers as Kotlin objects, for the @Serializable(with = ...) of AttestationOptionsResponse.
internal object RpSerializer : KSerializer<Rp> by Rp.`$serializer`.INSTANCE
internal object UserSerializer : KSerializer<User> by User.`$serializer`.INSTANCE
internal object PubKeyCredParamSerializer : KSerializer<PubKeyCredParam> by PubKeyCredParam.`$serializer`.INSTANCE
internal object ExcludeCredentialSerializer : KSerializer<ExcludeCredential> by ExcludeCredential.`$serializer`.INSTANCE
internal object AuthenticatorSelectionSerializer : KSerializer<AuthenticatorSelection> by AuthenticatorSelection.`$serializer`.INSTANCE
