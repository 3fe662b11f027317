/*
 * Holds a pair of required strings, clientDataJSON and attestationObject, and lets
 * kotlinx.serialization write and read them as a two-element structure. The nested $serializer
 * singleton owns a descriptor whose element order fixes the indices 0 and 1 that serialize and
 * deserialize use. On decode it collects both fields plus a bit mask of the keys that arrived,
 * then hands them to the mask-taking constructor, which rejects the object unless both bits are
 * set. Companion.serializer() is the handle callers pass to a format to reach that singleton.
 */
package jp.co.weltalin.yconnect.sso.fido.request;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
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

public final class CredentialInfoResponse {

    public final String clientDataJSON;

    public final String attestationObject;

    public static final CredentialInfoResponse.Companion Companion = new CredentialInfoResponse.Companion((DefaultConstructorMarker)null);

    /**
     * Direct construction path: both arguments are null-checked up front, so an instance built
     * here never holds a null field.
     */
    public CredentialInfoResponse(String clientDataJSON, String attestationObject) {
        Intrinsics.checkNotNullParameter(clientDataJSON, "clientDataJSON");
        Intrinsics.checkNotNullParameter(attestationObject, "attestationObject");
        this.clientDataJSON = clientDataJSON;
        this.attestationObject = attestationObject;
    }

    // Used by the serializer; seen holds one bit per decoded field.
    public CredentialInfoResponse(int seen, String clientDataJSON, String attestationObject) {
        // Bit 1 marks clientDataJSON and bit 2 attestationObject, so both present gives 3. With
        // only clientDataJSON decoded the mask is 1, 1 & 3 is 1, and the helper raises a
        // missing-field error that takes its field names from the descriptor; the
        // Integer.MAX_VALUE mask from sequential decoding always passes.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.clientDataJSON = clientDataJSON;
        this.attestationObject = attestationObject;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CredentialInfoResponse) {
                CredentialInfoResponse response = (CredentialInfoResponse)other;
                // Fields compare by value through the null-tolerant Intrinsics.areEqual, so equal
                // string pairs give equal objects whichever constructor built them.
                if (Intrinsics.areEqual(this.clientDataJSON, response.clientDataJSON) && Intrinsics.areEqual(this.attestationObject, response.attestationObject)) {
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
        String value = this.clientDataJSON;
        // Computes hash(clientDataJSON) * 31 + hash(attestationObject), with 0 for a null field,
        // over the same two fields equals compares.
        int result = ((value != null) ? value.hashCode() : 0) * 31;
        value = this.attestationObject;
        return result + ((value != null) ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CredentialInfoResponse(" + "clientDataJSON=" + this.clientDataJSON + ", attestationObject=" + this.attestationObject + ")";
    }

    public static final class $serializer implements GeneratedSerializer<CredentialInfoResponse> {

        public static final $serializer INSTANCE;

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, CredentialInfoResponse value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            // Each field is written under the index it was given in the static descriptor;
            // reordering the addElement calls without changing these indices would mislabel the
            // fields.
            output.encodeStringElement(serialDesc, 0, value.clientDataJSON);
            output.encodeStringElement(serialDesc, 1, value.attestationObject);
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return (KSerializer[])PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer[] childSerializers() {
            KSerializer[] serializers = new KSerializer[2];
            KSerializer stringSerializer = (KSerializer)StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            return serializers;
        }

        @Override
        public CredentialInfoResponse deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            String attestationObject;
            String clientDataJSON;
            int mask;
            // Sequential mode reads elements strictly in index order without asking for keys, and
            // the mask is set to all ones so the constructor's required-field check passes.
            if (input.decodeSequentially()) {
                clientDataJSON = input.decodeStringElement(serialDesc, 0);
                attestationObject = input.decodeStringElement(serialDesc, 1);
                mask = Integer.MAX_VALUE;
            } else {
                attestationObject = null;
                clientDataJSON = null;
                mask = 0;
                boolean reading = true;

                int seen;
                // Each pass asks for the next element index and the loop update folds that field's
                // bit into seen; -1 marks the end of the structure and leaves the mask equal to
                // the bits collected, e.g. keys attestationObject then clientDataJSON give 2, then
                // 3.
                for(seen = 0; reading; seen |= mask) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index != -1) {
                        if (index == 0) {
                            clientDataJSON = input.decodeStringElement(serialDesc, 0);
                            // A repeated key is read again and overwrites the earlier string; its
                            // bit is already set.
                            mask = seen | 1;
                        } else {
                            if (index != 1) {
                                throw new UnknownFieldException(index);
                            }

                            attestationObject = input.decodeStringElement(serialDesc, 1);
                            mask = seen | 2;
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
            return new CredentialInfoResponse(mask, clientDataJSON, attestationObject);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        static {
            CredentialInfoResponse.$serializer serializer = new CredentialInfoResponse.$serializer();
            INSTANCE = serializer;
            // The element count 2 must match the two addElement calls; false marks each element as
            // not optional, and their order defines indices 0 and 1.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.CredentialInfoResponse", (GeneratedSerializer)serializer, 2);
            descriptor.addElement("clientDataJSON", false);
            descriptor.addElement("attestationObject", false);
            $$serialDesc = (SerialDescriptor)descriptor;
        }
    }

    public static final class Companion {

        /**
         * Entry point for formats: passing this to a decode call with encoded text produces an
         * instance through $serializer.deserialize.
         */
        public final KSerializer<CredentialInfoResponse> serializer() {
            return (KSerializer)CredentialInfoResponse.$serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
