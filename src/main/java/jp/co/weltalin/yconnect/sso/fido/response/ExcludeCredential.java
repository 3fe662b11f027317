/*
 * Describes a credential to exclude, made of a type, an id and a list of Transport values, and
 * serializes it with kotlinx.serialization. All three properties are required. The transport list
 * goes through TransportListSerializer, while type and id are plain strings. The $serializer
 * singleton's descriptor fixes the indexes as 0 type, 1 id and 2 transports. Deserialize builds a
 * bitmask of the properties it read alongside the values, and the constructor throws unless all
 * three bits are set.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.PluginExceptionsKt;

import com.google.android.gms.fido.common.Transport;

import java.util.List;

import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import serializers.TransportListSerializer;

import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;

public final class ExcludeCredential {
    public static final Companion Companion = new Companion(null);
    public final String id;
    /**
     * Equality and hashing compare the list's contents through List.equals and List.hashCode.
     */
    public final List<Transport> transports;
    public final String type;

    // Used by the generated deserializer; seenFields has one bit for each property that was read.
    public ExcludeCredential(int seenFields, String type, String id, List transports) {
        // Mask 7 requires bits 1, 2 and 4. Input with type and transports but no id gives 1|4 = 5,
        // and 5 & 7 = 5, which is not 7, so construction throws.
        if (7 != (seenFields & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 7, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.type = type;
        this.id = id;
        this.transports = transports;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ExcludeCredential) {
                ExcludeCredential credential = (ExcludeCredential) other;
                // areEqual on the lists delegates to List.equals, so two credentials whose
                // transports hold equal elements in the same order count as equal.
                if (Intrinsics.areEqual(type, credential.type) && Intrinsics.areEqual(id, credential.id)
                        && Intrinsics.areEqual(transports, credential.transports)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String type = this.type;
        // The fields are combined in serial order with a multiplier of 31. With a type hash of a,
        // an id hash of b and a null list, the result is (a * 31 + b) * 31.
        int result = (type != null ? type.hashCode() : 0) * 31;
        String id = this.id;
        result = (result + (id != null ? id.hashCode() : 0)) * 31;
        List<Transport> transports = this.transports;
        return result + (transports != null ? transports.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("ExcludeCredential(type=").append(type).append(", id=").append(id)
                .append(", transports=").append(transports).append(")").toString();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final KSerializer<ExcludeCredential> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<ExcludeCredential> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // INSTANCE is set before this static block runs, and all three elements are marked
            // non-optional.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.ExcludeCredential", INSTANCE, 3);
            descriptor.addElement("type", false);
            descriptor.addElement("id", false);
            descriptor.addElement("transports", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, ExcludeCredential value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            output.encodeStringElement(descriptor, 0, value.type);
            output.encodeStringElement(descriptor, 1, value.id);
            // The list uses the same TransportListSerializer as deserialize and childSerializers,
            // so the encoded shape matches on both sides.
            output.encodeSerializableElement(descriptor, 2, TransportListSerializer.INSTANCE, value.transports);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] serializers = new KSerializer[3];
            // The index order follows the descriptor: two strings, then the transport list
            // serializer.
            serializers[1] = serializers[0] = StringSerializer.INSTANCE;
            serializers[2] = TransportListSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public ExcludeCredential deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(descriptor);
            // In sequential mode the three elements are read in fixed order; otherwise the loop
            // accepts them in whatever order the format reports.
            boolean sequential = input.decodeSequentially();
            String type = null;
            String id;
            List transports;
            int seenFields;
            if (!sequential) {
                id = null;
                transports = null;
                seenFields = 0;
                while (true) {
                    // DECODE_DONE (-1) ends the loop, and an index above 2 raises
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw new kotlinx.serialization.UnknownFieldException(index);
                            }
                            // Any earlier list is passed as previousValue, and bit 4 is set
                            // regardless of what was decoded.
                            transports = input.decodeSerializableElement(descriptor, 2, TransportListSerializer.INSTANCE, transports);
                            seenFields |= 4;
                            continue;
                        }
                        id = input.decodeStringElement(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    }
                    type = input.decodeStringElement(descriptor, 0);
                    seenFields |= 1;
                }
            } else {
                type = input.decodeStringElement(descriptor, 0);
                id = input.decodeStringElement(descriptor, 1);
                transports = input.decodeSerializableElement(descriptor, 2, TransportListSerializer.INSTANCE, null);
                // Sequential decoding reads every property.
                seenFields = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // Missing properties are reported by the constructor through the seen mask, not by
            // this method.
            return new ExcludeCredential(seenFields, type, id, transports);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
