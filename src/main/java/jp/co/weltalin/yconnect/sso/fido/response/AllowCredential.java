/*
 * Holds one allowed-credential entry: two required strings, type and id, and a required list of
 * Play services FIDO Transport values, read and written through kotlinx.serialization. The string
 * elements use the library's string serializer, while the list at index 2 is handed to
 * TransportListSerializer in both directions. Decoding gathers the three fields plus a bit mask of
 * the keys seen and passes them to the only constructor, which throws unless all three bits are
 * present. AssertionOptionsResponse decodes a list of these entries and turns each into a
 * credential descriptor.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import com.google.android.gms.fido.common.Transport;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationStrategy;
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

import serializers.TransportListSerializer;

public final class AllowCredential {

    public final String type;

    public final String id;

    /**
     * The list is produced and consumed only through TransportListSerializer in this class, never
     * a built-in list serializer.
     */
    public final List<Transport> transports;

    public static final AllowCredential.Companion Companion = new AllowCredential.Companion((DefaultConstructorMarker)null);

    // Used by the serializer; seen holds one bit per decoded field.
    public AllowCredential(int seen, String type, String id, List<Transport> transports) {
        // Bits 1, 2 and 4 stand for type, id and transports, so all present gives 7. If transports
        // is absent the mask is 3, 3 & 7 is 3, and the helper throws a missing-field error that
        // uses the descriptor to name transports.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.type = type;
        this.id = id;
        this.transports = transports;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AllowCredential) {
                AllowCredential credential = (AllowCredential)other;
                // All three fields compare by value; transports compare through List.equals, so
                // the same transports in a different order make two credentials unequal.
                if (Intrinsics.areEqual(this.type, credential.type) && Intrinsics.areEqual(this.id, credential.id) && Intrinsics.areEqual(this.transports, credential.transports)) {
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
        String value = this.type;
        int result = ((value != null) ? value.hashCode() : 0) * 31;
        value = this.id;
        // Folds hashes as (hash(type) * 31 + hash(id)) * 31 + hash(transports), with 0 for null,
        // over the fields equals compares.
        result = (result + ((value != null) ? value.hashCode() : 0)) * 31;
        List transportList = this.transports;
        return result + ((transportList != null) ? transportList.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AllowCredential(" + "type=" + this.type + ", id=" + this.id + ", transports=" + this.transports + ")";
    }

    public static final class $serializer implements GeneratedSerializer<AllowCredential> {

        public static final AllowCredential.$serializer INSTANCE;

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, AllowCredential value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            Intrinsics.checkNotNullParameter(output, "output");
            Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
            output.encodeStringElement(serialDesc, 0, value.type);
            output.encodeStringElement(serialDesc, 1, value.id);
            // Whatever form TransportListSerializer writes here is also the form deserialize
            // expects back at index 2.
            output.encodeSerializableElement(serialDesc, 2, (SerializationStrategy)TransportListSerializer.INSTANCE, value.transports);
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return (KSerializer[])PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer[] childSerializers() {
            // Child serializers by element index: two strings, then the transport list serializer
            // for index 2.
            KSerializer[] serializers = new KSerializer[3];
            KSerializer stringSerializer = (KSerializer)StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[2] = (KSerializer)TransportListSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public AllowCredential deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            String id;
            String type;
            int mask;
            List transports;
            // In sequential mode all three elements are read in index order with no previous value
            // for transports, and an all-ones mask satisfies the constructor's check.
            if (input.decodeSequentially()) {
                type = input.decodeStringElement(serialDesc, 0);
                id = input.decodeStringElement(serialDesc, 1);
                transports = (List)input.decodeSerializableElement(serialDesc, 2, (DeserializationStrategy)TransportListSerializer.INSTANCE, (Object)null);
                mask = Integer.MAX_VALUE;
            } else {
                id = null;
                type = null;
                transports = null;
                mask = 0;
                boolean reading = true;

                int seen;
                // Key-driven loop: each recognised index sets its own bit, -1 ends the loop, and
                // the update merges the bit into seen; e.g. keys id then type with transports
                // missing give a final mask of 3.
                for(seen = 0; reading; seen |= mask) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index != -1) {
                        if (index == 0) {
                            type = input.decodeStringElement(serialDesc, 0);
                            mask = seen | 1;
                        } else if (index == 1) {
                            id = input.decodeStringElement(serialDesc, 1);
                            mask = seen | 2;
                        } else {
                            if (index != 2) {
                                throw new UnknownFieldException(index);
                            }

                            // The transports value read so far is passed in as the previous value,
                            // so a repeated transports key is handed what the first one produced.
                            transports = input.decodeSerializableElement(serialDesc, 2, (DeserializationStrategy)TransportListSerializer.INSTANCE, transports);
                            mask = seen | 4;
                        }
                    } else {
                        reading = false;
                        mask = seen;
                    }
                }
            }

            input.endStructure(serialDesc);
            return new AllowCredential(mask, type, id, transports);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        static {
            AllowCredential.$serializer serializer = new AllowCredential.$serializer();
            INSTANCE = serializer;
            // Three elements, all marked not optional; their order fixes the indices 0, 1 and 2
            // used throughout this serializer.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AllowCredential", (GeneratedSerializer)serializer, 3);
            descriptor.addElement("type", false);
            descriptor.addElement("id", false);
            descriptor.addElement("transports", false);
            $$serialDesc = (SerialDescriptor)descriptor;
        }
    }

    public static final class Companion {

        /**
         * Returns the shared serializer singleton for use with any kotlinx.serialization format.
         */
        public final KSerializer<AllowCredential> serializer() {
            return (KSerializer)AllowCredential.$serializer.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
