/*
 * Serializes a list of FIDO transports by mapping each to its toString and delegating to the
 * built-in string list serializer, then maps strings back with Transport.fromString.
 */
package serializers

import com.google.android.gms.fido.common.Transport
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Transports as a JSON array of their WebAuthn names, e.g. ["internal","usb"]. */
object TransportListSerializer : KSerializer<List<Transport>> {
    private val names = ListSerializer(String.serializer())
    /**
     * Reusing the list serializer's descriptor gives the value the shape of a plain array of
     * strings.
     */
    override val descriptor: SerialDescriptor = names.descriptor

    override fun serialize(encoder: Encoder, value: List<Transport>) =
        encoder.encodeSerializableValue(names, value.map { it.toString() })

    override fun deserialize(decoder: Decoder): List<Transport> =
        decoder.decodeSerializableValue(names).map { Transport.fromString(it) }
}
