/*
 * Writes an attestation conveyance preference as one string from its value and reads it back
 * through the enum's fromString.
 */
package serializers

import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The attestation preference as its WebAuthn name ("none", "indirect", "direct"). */
object AttestationPreferenceSerializer : KSerializer<AttestationConveyancePreference> {
    override val descriptor = PrimitiveSerialDescriptor("AttestationPreference", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: AttestationConveyancePreference) = encoder.encodeString(value.value)

    /**
     * fromString alone decides what an unrecognized name gives; this serializer adds no check of
     * its own.
     */
    override fun deserialize(decoder: Decoder) = AttestationConveyancePreference.fromString(decoder.decodeString())
}
