/*
 * Holds an id string and a nested AssertionInfoResponse, with a kotlinx.serialization serializer
 * for them. Companion.serializer() returns the single $serializer instance. Its descriptor lists
 * two required elements, "id" at index 0 and "response" at index 1. serialize writes both in index
 * order. deserialize reads them either in fixed order or by index, records each read in a bit mask
 * and passes the mask to the first constructor, which throws if either element was absent.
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

public final class AssertionInfo {
    public static final Companion Companion = new Companion(null);
    public final String id;
    public final AssertionInfoResponse response;

    // Used by the serializer; seenMask has one bit set for each field that was read.
    public AssertionInfo(int seenMask, String id, AssertionInfoResponse response) {
        // Mask 3 covers bit 1 for id and bit 2 for response, and both must be set. A mask of 1
        // (only id read) gives 1 & 3 = 1, not 3, so a missing-field error is raised for the absent
        // element. The sequential path passes Integer.MAX_VALUE, which always passes this check.
        if (3 != (seenMask & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.id = id;
        this.response = response;
    }

    public AssertionInfo(String id, AssertionInfoResponse response) {
        // Only id is checked here; response is stored without a null check.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.response = response;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AssertionInfo)) {
            return false;
        }
        AssertionInfo assertionInfo = (AssertionInfo) other;
        // Both fields take part, so two objects with equal ids but different nested responses are
        // not equal, matching hashCode below.
        return Intrinsics.areEqual(this.id, assertionInfo.id) && Intrinsics.areEqual(this.response, assertionInfo.response);
    }

    public int hashCode() {
        String id = this.id;
        // The result is 31 times the id hash plus the response hash, with a null field counted as
        // 0. For example, both fields null give 0 * 31 + 0 = 0.
        int result = (id != null ? id.hashCode() : 0) * 31;
        AssertionInfoResponse response = this.response;
        return result + (response != null ? response.hashCode() : 0);
    }

    public String toString() {
        return new StringBuilder("AssertionInfo(id=").append(this.id).append(", response=").append(this.response)
                .append(")").toString();
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {}

        public final KSerializer<AssertionInfo> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AssertionInfo> {
        public static final $serializer INSTANCE = new $serializer();
        /**
         * The descriptor is built once in the static block and shared by every call. The order in
         * which elements are added fixes the indexes 0 and 1 used by serialize, deserialize and
         * childSerializers.
         */
        private static final SerialDescriptor $$serialDesc;

        static {
            PluginGeneratedSerialDescriptor descriptor =
                    new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AssertionInfo", INSTANCE, 2);
            descriptor.addElement("id", false);
            descriptor.addElement("response", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {}

        @Override
        public void serialize(Encoder encoder, AssertionInfo value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            output.encodeStringElement(descriptor, 0, value.id);
            // The nested object is written through AssertionInfoResponse's own serializer, so its
            // three string fields appear inside this structure under "response".
            output.encodeSerializableElement(descriptor, 1, AssertionInfoResponse.$serializer.INSTANCE, value.response);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Array positions match descriptor indexes: the string serializer for index 0 and the
            // nested serializer for index 1.
            return new KSerializer<?>[]{StringSerializer.INSTANCE, AssertionInfoResponse.$serializer.INSTANCE};
        }

        @Override
        public AssertionInfo deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // When the decoder reports sequential mode, every element is read in index order
            // without asking for indexes, so the loop and the mask bookkeeping are skipped.
            boolean sequential = input.decodeSequentially();
            String id = null;
            AssertionInfoResponse response;
            int seenMask;
            if (!sequential) {
                response = null;
                seenMask = 0;
                while (true) {
                    // The result is the next element index, or -1 (the library's done marker) when
                    // the structure has no more elements. Any index other than 0 or 1 throws
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        // The previous response is passed as the old value, so if the element
                        // appears twice the second read is handed the first result.
                        response = input.decodeSerializableElement(descriptor, 1, AssertionInfoResponse.$serializer.INSTANCE, response);
                        seenMask |= 2;
                        continue;
                    }
                    id = input.decodeStringElement(descriptor, 0);
                    seenMask |= 1;
                }
            } else {
                id = input.decodeStringElement(descriptor, 0);
                response = input.decodeSerializableElement(descriptor, 1, AssertionInfoResponse.$serializer.INSTANCE, null);
                // Sequential mode always reads both elements, so every bit is set and the
                // constructor's mask check passes.
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // Missing-element detection happens in the constructor, after endStructure, not inside
            // the loop.
            return new AssertionInfo(seenMask, id, response);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
