/*
 * Pairs a type string with an int alg and serializes both as required properties through
 * kotlinx.serialization. The $serializer singleton's descriptor places type at index 0 and alg at
 * index 1. Deserialize fills both values and a bitmask of what was read, and the constructor
 * throws unless both bits are present. Because alg is a primitive it has no null state; its 0
 * during decoding is only a placeholder until the value is read.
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
import kotlinx.serialization.internal.IntSerializer;

public final class PubKeyCredParam {
    public static final Companion Companion = new Companion(null);
    /**
     * Compared with == and added directly into the hash, since it is a primitive.
     */
    public final int alg;
    public final String type;

    // Used by the generated deserializer; seenFields has one bit for each property that was read.
    public PubKeyCredParam(int seenFields, String type, int alg) {
        // Mask 3 needs bit 1 (type) and bit 2 (alg). Input with alg alone gives 2 & 3 = 2, so
        // construction throws even though alg holds a decoded value.
        if (3 != (seenFields & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.type = type;
        this.alg = alg;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PubKeyCredParam) {
                PubKeyCredParam param = (PubKeyCredParam) other;
                if (Intrinsics.areEqual(type, param.type) && alg == param.alg) {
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
        // The hash is type's hash times 31 plus alg. For a null type and alg 5 it is 0 * 31 + 5 =
        // 5.
        return (type != null ? type.hashCode() : 0) * 31 + alg;
    }

    @Override
    public String toString() {
        return new StringBuilder("PubKeyCredParam(type=").append(type).append(", alg=").append(alg).append(")")
                .toString();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final KSerializer<PubKeyCredParam> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<PubKeyCredParam> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // There are two non-optional elements, and INSTANCE is already assigned when this
            // block runs.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.PubKeyCredParam", INSTANCE, 2);
            descriptor.addElement("type", false);
            descriptor.addElement("alg", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, PubKeyCredParam value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            output.encodeStringElement(descriptor, 0, value.type);
            // alg is written with the primitive int encoder, which matches IntSerializer in
            // childSerializers and decodeIntElement in deserialize.
            output.encodeIntElement(descriptor, 1, value.alg);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The index order must match the descriptor: StringSerializer for type, then
            // IntSerializer for alg.
            return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE};
        }

        @Override
        public PubKeyCredParam deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(descriptor);
            String type;
            int alg;
            int seenFields;
            // In the loop branch, alg starts at 0 only as a placeholder; if it is never read, the
            // constructor rejects the result.
            if (!input.decodeSequentially()) {
                type = null;
                alg = 0;
                seenFields = 0;
                while (true) {
                    // DECODE_DONE (-1) ends the loop, and any index other than 0 or 1 is unknown
                    // and throws.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            throw new kotlinx.serialization.UnknownFieldException(index);
                        }
                        alg = input.decodeIntElement(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    }
                    type = input.decodeStringElement(descriptor, 0);
                    seenFields |= 1;
                }
            } else {
                type = input.decodeStringElement(descriptor, 0);
                alg = input.decodeIntElement(descriptor, 1);
                // Sequential decoding reads every property.
                seenFields = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // Integer.MAX_VALUE from the sequential branch satisfies the mask of 3, so the
            // constructor accepts it.
            return new PubKeyCredParam(seenFields, type, alg);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
