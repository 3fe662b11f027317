package jp.co.weltalin.yconnect.sso.fido.response;

import app.acookie.j_2;

import c9.d_2;

import com.google.android.gms.fido.common.Transport;

import java.util.List;

import sso.login.c_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import serializer.TransportListSerializer;

import x9.b_2;

import y9.e0_2;
import y9.o0_2;
import y9.t_2;

/**
 * A credential entry with type, id and transports, all three required on decode.
 */
public final class ExcludeCredential {
    public static final Companion Companion = new Companion(null);
    public final String id;
    public final List<Transport> transports;
    public final String type;

    // Used by the generated deserializer; seenFields has one bit for each property that was read.
    public ExcludeCredential(int seenFields, String type, String id, List transports) {
        // Mask 7 covers bits 1 (type), 2 (id) and 4 (transports). For example, seenFields 3 lacks
        // transports and fails, while 7 or Integer.MAX_VALUE passes.
        if (7 != (seenFields & 7)) {
            d_2.X(seenFields, 7, $serializer.INSTANCE.getDescriptor());
            // The throw keeps the fields from being assigned even if the call above returns.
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
                if (j_2.d(type, credential.type) && j_2.d(id, credential.id)
                        && j_2.d(transports, credential.transports)) {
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
        int result = (type != null ? type.hashCode() : 0) * 31;
        String id = this.id;
        result = (result + (id != null ? id.hashCode() : 0)) * 31;
        List<Transport> transports = this.transports;
        // Nulls hash as 0. The list hash depends on its elements and their order, so the same
        // transports in another order give a different hash.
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

        public Companion(d7.d_2 marker) {
        }

        public final KSerializer<ExcludeCredential> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements t_2<ExcludeCredential> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // Properties are added in index order 0, 1, 2. This order must match serialize,
            // deserialize, childSerializers and the seenFields bits (1 << index).
            e0_2 descriptor = new e0_2("jp.co.weltalin.yconnect.sso.fido.response.ExcludeCredential", INSTANCE, 3);
            descriptor.b("type", false);
            descriptor.b("id", false);
            descriptor.b("transports", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, ExcludeCredential value) {
            SerialDescriptor descriptor = $$serialDesc;
            b_2 output = encoder.a(descriptor);
            output.H(descriptor, 0, value.type);
            output.H(descriptor, 1, value.id);
            // transports goes through TransportListSerializer, the same serializer used in slot 2
            // of childSerializers and in deserialize.
            output.A(descriptor, 2, TransportListSerializer.INSTANCE, value.transports);
            output.d(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return c_2.j;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] serializers = new KSerializer[3];
            // type and id share the string serializer in slots 0 and 1.
            serializers[1] = serializers[0] = o0_2.b;
            serializers[2] = TransportListSerializer.INSTANCE;
            return serializers;
        }

        @Override
        public ExcludeCredential deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            x9.a_2 input = decoder.a(descriptor);
            boolean sequential = input.y();
            String type = null;
            String id;
            List transports;
            int seenFields;
            if (!sequential) {
                id = null;
                transports = null;
                seenFields = 0;
                while (true) {
                    int index = input.x(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                // Any index other than -1 and 0 to 2 throws.
                                throw new v9.b_2(index);
                            }
                            transports = input.m(descriptor, 2, TransportListSerializer.INSTANCE, transports);
                            seenFields |= 4;
                            continue;
                        }
                        id = input.o(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    }
                    // A repeated key overwrites the earlier value and sets the same bit again.
                    type = input.o(descriptor, 0);
                    seenFields |= 1;
                }
            } else {
                // The sequential path reads indexes 0, 1, 2 in descriptor order.
                type = input.o(descriptor, 0);
                id = input.o(descriptor, 1);
                transports = input.m(descriptor, 2, TransportListSerializer.INSTANCE, null);
                // Sequential decoding reads every property.
                seenFields = Integer.MAX_VALUE;
            }
            input.d(descriptor);
            return new ExcludeCredential(seenFields, type, id, transports);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
