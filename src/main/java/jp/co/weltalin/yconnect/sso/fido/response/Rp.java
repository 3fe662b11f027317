/*
 * Holds an id and a name, both required strings, and converts them to and from a serialized form
 * with kotlinx.serialization. The $serializer singleton defines index 0 as id and index 1 as name.
 * Deserialize reads them either sequentially or in any order the format reports, and marks each
 * read in a bitmask. The constructor throws unless both were read.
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

public final class Rp {
    public static final Companion Companion = new Companion(null);
    public final String id;
    /**
     * Both fields are required in serialized form, yet equals, hashCode and toString accept null
     * values.
     */
    public final String name;

    // Used by the generated deserializer; seenFields has one bit for each property that was read.
    public Rp(int seenFields, String id, String name) {
        // Mask 3 requires id (bit 1) and name (bit 2). Input with only name gives 2 & 3 = 2, so a
        // MissingFieldException is thrown.
        if (3 != (seenFields & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Rp) {
                Rp rp = (Rp) other;
                // Both comparisons are null-safe, so two instances with null ids and equal names
                // are equal.
                if (Intrinsics.areEqual(id, rp.id) && Intrinsics.areEqual(name, rp.name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        // With an id hash of a and a name hash of b, the result is a * 31 + b; a null field counts
        // as 0.
        int result = (id != null ? id.hashCode() : 0) * 31;
        String name = this.name;
        return result + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("Rp(id=").append(id).append(", name=").append(name).append(")").toString();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final KSerializer<Rp> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<Rp> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // INSTANCE is set before this block runs, and both string elements are non-optional.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.Rp", INSTANCE, 2);
            descriptor.addElement("id", false);
            descriptor.addElement("name", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, Rp value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // The elements are written by index in descriptor order between beginStructure and
            // endStructure.
            output.encodeStringElement(descriptor, 0, value.id);
            output.encodeStringElement(descriptor, 1, value.name);
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] serializers = new KSerializer[2];
            // Both slots share the single StringSerializer instance, in the descriptor's index
            // order.
            serializers[1] = serializers[0] = StringSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public Rp deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            kotlinx.serialization.encoding.CompositeDecoder input = decoder.beginStructure(descriptor);
            String id;
            String name;
            int seenFields;
            // The sequential branch reads id and then name in fixed order, while the loop follows
            // the indexes the format reports.
            if (!input.decodeSequentially()) {
                id = null;
                name = null;
                seenFields = 0;
                while (true) {
                    // DECODE_DONE (-1) ends the loop, and any index other than 0 or 1 throws
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            throw new kotlinx.serialization.UnknownFieldException(index);
                        }
                        // A repeated name key overwrites the earlier value.
                        name = input.decodeStringElement(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    }
                    id = input.decodeStringElement(descriptor, 0);
                    seenFields |= 1;
                }
            } else {
                id = input.decodeStringElement(descriptor, 0);
                name = input.decodeStringElement(descriptor, 1);
                // Sequential decoding reads every property.
                seenFields = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // The required-field check happens in the constructor using seenFields.
            return new Rp(seenFields, id, name);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
