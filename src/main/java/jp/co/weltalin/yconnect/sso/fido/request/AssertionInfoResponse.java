/*
 * Holds the three strings of an assertion response: clientDataJSON, authenticatorData and
 * signature. A kotlinx.serialization serializer treats all three as required elements at indexes
 * 0, 1 and 2, in that order. Companion.serializer() hands out the single $serializer instance.
 * deserialize reads elements in fixed order or by index, setting one mask bit per element, then
 * passes the mask to the first constructor, which rejects any input lacking one of them. The
 * public constructor instead rejects null arguments, so both paths refuse a missing value.
 */
package jp.co.weltalin.yconnect.sso.fido.request;

import acookie.StringUtils;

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

public final class AssertionInfoResponse {
    public static final Companion Companion = new Companion(null);
    public final String authenticatorData;
    public final String clientDataJSON;
    public final String signature;

    // Used by the serializer; seenMask has one bit set for each field that was read.
    public AssertionInfoResponse(int seenMask, String clientDataJSON, String authenticatorData, String signature) {
        // Mask 7 is bits 1, 2 and 4 for clientDataJSON, authenticatorData and signature. Input
        // without signature gives a mask of 3, and 3 & 7 = 3 is not 7, so a missing-field error is
        // raised before any field is set.
        if (7 != (seenMask & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 7, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // The constructor parameters follow descriptor order rather than field declaration order,
        // which is why clientDataJSON comes first.
        this.clientDataJSON = clientDataJSON;
        this.authenticatorData = authenticatorData;
        this.signature = signature;
    }

    public AssertionInfoResponse(String clientDataJSON, String authenticatorData, String signature) {
        // Each of the three values must be non-null; a null argument throws with that parameter's
        // name, checked in the order listed.
        Intrinsics.checkNotNullParameter(clientDataJSON, "clientDataJSON");
        Intrinsics.checkNotNullParameter(authenticatorData, "authenticatorData");
        Intrinsics.checkNotNullParameter(signature, "signature");
        this.clientDataJSON = clientDataJSON;
        this.authenticatorData = authenticatorData;
        this.signature = signature;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AssertionInfoResponse)) {
            return false;
        }
        AssertionInfoResponse assertionInfoResponse = (AssertionInfoResponse) other;
        // Fields are compared in descriptor order and the check stops at the first mismatch.
        return Intrinsics.areEqual(this.clientDataJSON, assertionInfoResponse.clientDataJSON) && Intrinsics.areEqual(this.authenticatorData, assertionInfoResponse.authenticatorData) && Intrinsics.areEqual(this.signature, assertionInfoResponse.signature);
    }

    public int hashCode() {
        String clientDataJSON = this.clientDataJSON;
        int result = (clientDataJSON != null ? clientDataJSON.hashCode() : 0) * 31;
        String authenticatorData = this.authenticatorData;
        // The hash is (31 * h(clientDataJSON) + h(authenticatorData)) * 31 + h(signature), with
        // null counted as 0. For example, all three null give 0.
        int result2 = (result + (authenticatorData != null ? authenticatorData.hashCode() : 0)) * 31;
        String signature = this.signature;
        return result2 + (signature != null ? signature.hashCode() : 0);
    }

    public String toString() {
        // The builder, the signature and the closing text are handed to StringUtils.appendPair to
        // finish the string.
        return StringUtils.appendPair(new StringBuilder("AssertionInfoResponse(clientDataJSON=").append(this.clientDataJSON)
                .append(", authenticatorData=").append(this.authenticatorData).append(", signature="), this.signature, ")");
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {}

        public final KSerializer<AssertionInfoResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AssertionInfoResponse> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            PluginGeneratedSerialDescriptor descriptor =
                    new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AssertionInfoResponse", INSTANCE, 3);
            // The false flag marks each of the three elements as required, which is what makes the
            // mask check in the first constructor apply to all of them.
            descriptor.addElement("clientDataJSON", false);
            descriptor.addElement("authenticatorData", false);
            descriptor.addElement("signature", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {}

        @Override
        public void serialize(Encoder encoder, AssertionInfoResponse value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Elements are always written in index order 0, 1, 2; no element is skipped, since
            // none has a default.
            output.encodeStringElement(descriptor, 0, value.clientDataJSON);
            output.encodeStringElement(descriptor, 1, value.authenticatorData);
            output.encodeStringElement(descriptor, 2, value.signature);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The array holds one StringSerializer per element, positioned by descriptor index.
            KSerializer<?>[] serializers = new KSerializer<?>[3];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[2] = stringSerializer;
            return serializers;
        }

        @Override
        public AssertionInfoResponse deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String clientDataJSON;
            String authenticatorData;
            String signature;
            int seenMask;
            // Outside sequential mode, elements may come in any order and some may be absent, so
            // each read sets its own bit.
            if (!input.decodeSequentially()) {
                clientDataJSON = null;
                authenticatorData = null;
                signature = null;
                seenMask = 0;
                while (true) {
                    // -1 ends the loop. A repeated index overwrites the earlier value and sets the
                    // same bit again, so the last occurrence wins.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                // An index above 2 has no element in this descriptor and is
                                // rejected.
                                throw new UnknownFieldException(index);
                            }
                            signature = input.decodeStringElement(descriptor, 2);
                            seenMask |= 4;
                            continue;
                        }
                        authenticatorData = input.decodeStringElement(descriptor, 1);
                        seenMask |= 2;
                        continue;
                    }
                    clientDataJSON = input.decodeStringElement(descriptor, 0);
                    seenMask |= 1;
                }
            } else {
                clientDataJSON = input.decodeStringElement(descriptor, 0);
                authenticatorData = input.decodeStringElement(descriptor, 1);
                signature = input.decodeStringElement(descriptor, 2);
                // All three values were read in sequence, so every mask bit is set and the
                // constructor check passes.
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // Values left null by an absent element never reach the fields, because the
            // constructor throws on the unset bit first.
            return new AssertionInfoResponse(seenMask, clientDataJSON, authenticatorData, signature);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
