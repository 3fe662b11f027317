/*
 * Models a status reply that may also carry a url: status and errorMessage are required strings
 * and url is optional, defaulting to null. The nested $serializer reads and writes these three
 * elements with kotlinx.serialization; on decode it records a bit per key seen and passes the mask
 * to the constructor, which throws unless both required bits are present and nulls url when its
 * bit is missing. Companion.serializer() exposes that singleton to callers, and equals, hashCode
 * and toString work on all three fields by value.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

public final class AssertionResultResponse {

    public final String status;

    public final String errorMessage;

    /**
     * Null both when the key is absent and when it is present with an explicit null value.
     */
    public final String url;

    public static final AssertionResultResponse.Companion Companion = new AssertionResultResponse.Companion((DefaultConstructorMarker)null);

    // Used by the serializer; seen holds one bit per decoded field.
    public AssertionResultResponse(int seen, String status, String errorMessage, String url) {
        // Bits 1 and 2 stand for status and errorMessage; e.g. a reply carrying status and url
        // only gives mask 1 | 4 = 5, 5 & 3 = 1, and the helper throws naming errorMessage.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.status = status;
        this.errorMessage = errorMessage;
        // Bit 4 marks url; without it the field falls back to null.
        if ((seen & 4) != 0) {
            this.url = url;
        } else {
            this.url = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AssertionResultResponse) {
                AssertionResultResponse response = (AssertionResultResponse)other;
                // Two replies are equal when all three fields match, with a null url equal only to
                // another null url.
                if (Intrinsics.areEqual(this.status, response.status) && Intrinsics.areEqual(this.errorMessage, response.errorMessage) && Intrinsics.areEqual(this.url, response.url)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String value = this.status;
        // Computes (hash(status) * 31 + hash(errorMessage)) * 31 + hash(url), using 0 for a null
        // url, so replies equal under equals hash alike.
        int result = ((value != null) ? value.hashCode() : 0) * 31;
        value = this.errorMessage;
        result = (result + ((value != null) ? value.hashCode() : 0)) * 31;
        value = this.url;
        return result + ((value != null) ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AssertionResultResponse(" + "status=" + this.status + ", errorMessage=" + this.errorMessage + ", url=" + this.url + ")";
    }

    public static final class Companion {

        /**
         * Returns the $serializer singleton; touching INSTANCE runs that class's static
         * initializer first, so the descriptor is ready by then.
         */
        public final KSerializer<AssertionResultResponse> serializer() {
            return (KSerializer)AssertionResultResponse.$serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class $serializer implements GeneratedSerializer<AssertionResultResponse> {

        public static final AssertionResultResponse.$serializer INSTANCE;

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, AssertionResultResponse value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            output.encodeStringElement(serialDesc, 0, value.status);
            output.encodeStringElement(serialDesc, 1, value.errorMessage);
            // url is written only when non-null or when the format asks for defaults to be
            // encoded; otherwise a null url is left out of the output rather than written as null.
            if (!Intrinsics.areEqual(value.url, (Object)null) || output.shouldEncodeElementDefault(serialDesc, 2)) {
                output.encodeNullableSerializableElement(serialDesc, 2, (SerializationStrategy)StringSerializer.INSTANCE, value.url);
            }

            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return (KSerializer[])PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer[] childSerializers() {
            KSerializer stringSerializer = (KSerializer)StringSerializer.INSTANCE;
            // Element order: two plain strings, then a nullable string for the optional url.
            return new KSerializer[]{stringSerializer, stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer)};
        }

        @Override
        public AssertionResultResponse deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            String errorMessage;
            String status;
            String url;
            int mask;
            // Sequential mode reads all three elements in order, with null as the previous url,
            // and an all-ones mask so the constructor keeps every field.
            if (input.decodeSequentially()) {
                status = input.decodeStringElement(serialDesc, 0);
                errorMessage = input.decodeStringElement(serialDesc, 1);
                url = (String)input.decodeNullableSerializableElement(serialDesc, 2, (DeserializationStrategy)StringSerializer.INSTANCE, (Object)null);
                mask = Integer.MAX_VALUE;
            } else {
                errorMessage = null;
                status = null;
                url = null;
                mask = 0;
                boolean reading = true;

                int seen;
                // Key-driven loop: indices 0, 1 and 2 set bits 1, 2 and 4, the update merges them
                // into seen, and -1 ends the loop; any other index raises UnknownFieldException.
                for(seen = 0; reading; seen |= mask) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index != -1) {
                        if (index == 0) {
                            status = input.decodeStringElement(serialDesc, 0);
                            mask = seen | 1;
                        } else if (index == 1) {
                            errorMessage = input.decodeStringElement(serialDesc, 1);
                            mask = seen | 2;
                        } else {
                            if (index != 2) {
                                throw new UnknownFieldException(index);
                            }

                            url = input.decodeNullableSerializableElement(serialDesc, 2, (DeserializationStrategy)StringSerializer.INSTANCE, url);
                            mask = seen | 4;
                        }
                    } else {
                        reading = false;
                        mask = seen;
                    }
                }
            }

            // The structure is closed before constructing, so a missing required field is reported
            // only after the whole object has been read.
            input.endStructure(serialDesc);
            return new AssertionResultResponse(mask, status, errorMessage, url);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        static {
            AssertionResultResponse.$serializer serializer = new AssertionResultResponse.$serializer();
            INSTANCE = serializer;
            // Three elements with url alone marked optional (true); this order fixes the indices
            // used by serialize, childSerializers and deserialize.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AssertionResultResponse", (GeneratedSerializer)serializer, 3);
            descriptor.addElement("status", false);
            descriptor.addElement("errorMessage", false);
            descriptor.addElement("url", true);
            $$serialDesc = (SerialDescriptor)descriptor;
        }
    }
}
