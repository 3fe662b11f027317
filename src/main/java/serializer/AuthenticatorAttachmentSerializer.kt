/*
 * Converts AuthenticatorAttachment values to and from one plain string, using each entry's value
 * field as the name.
 */
package serializer

import authenticator.AuthenticatorAttachment
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The authenticator attachment as its WebAuthn name ("platform", "cross-platform"). */
object AuthenticatorAttachmentSerializer : KSerializer<AuthenticatorAttachment> {
    override val descriptor = PrimitiveSerialDescriptor("AuthenticatorAttachment", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: AuthenticatorAttachment) = encoder.encodeString(value.value)

    override fun deserialize(decoder: Decoder): AuthenticatorAttachment {
        val value = decoder.decodeString()
        // Takes the first entry whose value equals the input exactly; a string no entry has throws
        // IllegalArgumentException instead of falling back to a default.
        return AuthenticatorAttachment.entries.firstOrNull { it.value == value }
            ?: throw IllegalArgumentException("Unknown authenticator attachment $value")
    }
}
