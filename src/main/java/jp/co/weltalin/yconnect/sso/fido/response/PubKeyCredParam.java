package jp.co.weltalin.yconnect.sso.fido.response;

import app.acookie.j_2;

import c9.d_2;

import sso.login.c_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import x9.b_2;

import y9.e0_2;
import y9.o0_2;
import y9.t_2;
import y9.w_2;

/**
 * A credential parameter pairing a type string with an int alg; both are required on decode.
 */
public final class PubKeyCredParam {
    public static final Companion Companion = new Companion(null);
    public final int alg;
    public final String type;

    // Used by the generated deserializer; seenFields has one bit for each property that was read.
    public PubKeyCredParam(int seenFields, String type, int alg) {
        // Bit 1 is type and bit 2 is alg. seenFields 1 fails because alg is missing, even though
        // the local alg would hold 0.
        if (3 != (seenFields & 3)) {
            d_2.X(seenFields, 3, $serializer.INSTANCE.getDescriptor());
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
                if (j_2.d(type, param.type) && alg == param.alg) {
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
        // A null type counts as 0. With type "a" and alg 5, the hash is 97 * 31 + 5 = 3012.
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

        public Companion(d7.d_2 marker) {
        }

        public final KSerializer<PubKeyCredParam> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements t_2<PubKeyCredParam> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // Properties are added in index order 0, 1. This order must match serialize,
            // deserialize, childSerializers and the seenFields bits.
            e0_2 descriptor = new e0_2("jp.co.weltalin.yconnect.sso.fido.response.PubKeyCredParam", INSTANCE, 2);
            descriptor.b("type", false);
            descriptor.b("alg", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, PubKeyCredParam value) {
            SerialDescriptor descriptor = $$serialDesc;
            b_2 output = encoder.a(descriptor);
            output.H(descriptor, 0, value.type);
            // alg is written as a primitive int, in the same slot as index 1 of childSerializers.
            output.w(descriptor, 1, value.alg);
            output.d(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return c_2.j;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{o0_2.b, w_2.b};
        }

        @Override
        public PubKeyCredParam deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            x9.a_2 input = decoder.a(descriptor);
            String type;
            int alg;
            int seenFields;
            if (!input.y()) {
                type = null;
                // 0 is only a placeholder. A missing alg is caught by the bit check, not by this
                // value.
                alg = 0;
                seenFields = 0;
                while (true) {
                    int index = input.x(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            // Any index other than -1, 0 and 1 throws.
                            throw new v9.b_2(index);
                        }
                        alg = input.q(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    }
                    type = input.o(descriptor, 0);
                    seenFields |= 1;
                }
            } else {
                // The sequential path reads type then alg, in descriptor order.
                type = input.o(descriptor, 0);
                alg = input.q(descriptor, 1);
                // Sequential decoding reads every property.
                seenFields = Integer.MAX_VALUE;
            }
            input.d(descriptor);
            return new PubKeyCredParam(seenFields, type, alg);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
