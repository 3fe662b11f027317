/*
 * Holds the outcome of an attestation step as a status, an error message and an optional url, and
 * converts it to and from a serialized form through kotlinx.serialization. The nested $serializer
 * singleton owns one static descriptor that lists the three properties in index order, and
 * serialize, deserialize and childSerializers all address properties by those indexes. Deserialize
 * collects the values together with a bitmask of which properties were read, then hands both to
 * the constructor. The constructor rejects input that lacks status or errorMessage and leaves url
 * null when it was absent. Companion.serializer exposes the same singleton to callers.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;

public final class AttestationResultResponse {
    /**
     * Static handle whose serializer() returns the shared $serializer.INSTANCE.
     */
    public static final Companion Companion = new Companion(null);
    public final String errorMessage;
    public final String status;
    /**
     * Null whenever the serialized input had no url property, because only status and errorMessage
     * are required.
     */
    public final String url;

    // Used by the generated deserializer; seenFields has one bit for each property that was read.
    public AttestationResultResponse(int seenFields, String status, String errorMessage, String url) {
        // Mask 3 covers bit 1 (status) and bit 2 (errorMessage). For input with status and url
        // only, seenFields is 1|4 = 5 and 5 & 3 = 1, which is not 3, so construction fails.
        if (3 != (seenFields & 3)) {
            // The helper throws a MissingFieldException built from the seen bits, the required
            // mask and the descriptor's element names, so no instance with a missing required
            // field is created.
            PluginExceptionsKt.throwMissingFieldException(seenFields, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.status = status;
        this.errorMessage = errorMessage;
        // Bit 4 marks url as read; when it is clear, the url argument is ignored and the field is
        // set to null.
        if ((seenFields & 4) != 0) {
            this.url = url;
        } else {
            this.url = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AttestationResultResponse) {
                AttestationResultResponse response = (AttestationResultResponse) other;
                // Intrinsics.areEqual is null-safe, so two responses that both have a null url are
                // equal when the other fields match.
                if (Intrinsics.areEqual(status, response.status) && Intrinsics.areEqual(errorMessage, response.errorMessage)
                        && Intrinsics.areEqual(url, response.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String status = this.status;
        // A null field contributes 0, and the running value is multiplied by 31 before the next
        // field is added. For example, status null, errorMessage hash h and url null give (0 + h)
        // * 31 + 0 = 31h.
        int result = (status != null ? status.hashCode() : 0) * 31;
        String errorMessage = this.errorMessage;
        result = (result + (errorMessage != null ? errorMessage.hashCode() : 0)) * 31;
        String url = this.url;
        return result + (url != null ? url.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Null fields appear as the text null through StringBuilder.append.
        return new StringBuilder("AttestationResultResponse(status=").append(status).append(", errorMessage=")
                .append(errorMessage).append(", url=").append(url).append(")").toString();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final KSerializer<AttestationResultResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AttestationResultResponse> {
        /**
         * The constructor's missing-field check and Companion.serializer both use this single
         * instance, and its descriptor is built once in the static block below.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // INSTANCE is already assigned here because its initializer comes before this block.
            // The element count of 3 and the addElement order fix the indexes as 0 status, 1
            // errorMessage and 2 url, and the true flag marks url as optional.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse", INSTANCE, 3);
            descriptor.addElement("status", false);
            descriptor.addElement("errorMessage", false);
            descriptor.addElement("url", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, AttestationResultResponse value) {
            SerialDescriptor descriptor = $$serialDesc;
            // Every element write happens between beginStructure and endStructure on the same
            // CompositeEncoder.
            CompositeEncoder output = encoder.beginStructure(descriptor);
            output.encodeStringElement(descriptor, 0, value.status);
            output.encodeStringElement(descriptor, 1, value.errorMessage);
            // The optional url is only written when set or when defaults are encoded.
            if (!Intrinsics.areEqual(value.url, null) || output.shouldEncodeElementDefault(descriptor, 2)) {
                output.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, value.url);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so the shared empty array is returned.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] serializers = new KSerializer[3];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            // Index 2 gets a nullable wrapper because url may be null, while the two required
            // strings use the plain StringSerializer.
            serializers[2] = kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(stringSerializer);
            return serializers;
        }

        @Override
        public AttestationResultResponse deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(descriptor);
            // decodeSequentially is true only when the format promises every element in descriptor
            // order, which allows the fixed-order branch below.
            boolean sequential = input.decodeSequentially();
            String status = null;
            String errorMessage;
            String url;
            int seenFields;
            if (!sequential) {
                errorMessage = null;
                url = null;
                seenFields = 0;
                while (true) {
                    // A value of -1 is CompositeDecoder.DECODE_DONE and ends the loop, and any
                    // index outside 0 to 2 raises UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw new kotlinx.serialization.UnknownFieldException(index);
                            }
                            // A repeated url key replaces the earlier value, and bit 4 is set even
                            // when the decoded url is null.
                            url = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, url);
                            seenFields |= 4;
                            continue;
                        }
                        errorMessage = input.decodeStringElement(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    }
                    status = input.decodeStringElement(descriptor, 0);
                    seenFields |= 1;
                }
            } else {
                status = input.decodeStringElement(descriptor, 0);
                errorMessage = input.decodeStringElement(descriptor, 1);
                url = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, null);
                // Sequential decoding reads every property.
                seenFields = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // Integer.MAX_VALUE from the sequential branch has every low bit set, so it passes the
            // mask of 3 and also sets bit 4, which keeps the decoded url.
            return new AttestationResultResponse(seenFields, status, errorMessage, url);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
