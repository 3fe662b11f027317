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

/**
 * Result of an attestation step. status and errorMessage are required on decode; url is optional
 * and stays null when absent.
 */
public final class AttestationResultResponse {
    public static final Companion Companion = new Companion(null);
    public final String errorMessage;
    public final String status;
    public final String url;

    // Used by the generated deserializer; seenFields has one bit for each property that was read.
    public AttestationResultResponse(int seenFields, String status, String errorMessage, String url) {
        // Bit 1 is status and bit 2 is errorMessage, and both must be set. For example, seenFields
        // 5 (status and url) fails here, while 3 or 7 passes. Bits above 4 are ignored, so the
        // sequential path's Integer.MAX_VALUE also passes.
        if (3 != (seenFields & 3)) {
            d_2.X(seenFields, 3, $serializer.INSTANCE.getDescriptor());
            // The throw keeps the fields from being assigned even if the call above returns.
            throw null;
        }
        this.status = status;
        this.errorMessage = errorMessage;
        // Bit 4 marks url as read. Without it, url is set to null no matter what was passed in.
        if ((seenFields & 4) != 0) {
            this.url = url;
        } else {
            this.url = null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AttestationResultResponse) {
                AttestationResultResponse response = (AttestationResultResponse) other;
                if (j_2.d(status, response.status) && j_2.d(errorMessage, response.errorMessage)
                        && j_2.d(url, response.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String status = this.status;
        // Nulls hash as 0. With status "a" and the other two null, the result is (97 * 31 + 0) *
        // 31 + 0 = 93217.
        int result = (status != null ? status.hashCode() : 0) * 31;
        String errorMessage = this.errorMessage;
        result = (result + (errorMessage != null ? errorMessage.hashCode() : 0)) * 31;
        String url = this.url;
        return result + (url != null ? url.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("AttestationResultResponse(status=").append(status).append(", errorMessage=")
                .append(errorMessage).append(", url=").append(url).append(")").toString();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Only called with null, for the static Companion field; the argument is ignored.
         */
        public Companion(d7.d_2 marker) {
        }

        public final KSerializer<AttestationResultResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements t_2<AttestationResultResponse> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // Properties are added in index order 0, 1, 2. This order must match serialize,
            // deserialize, childSerializers and the seenFields bits (1 << index). url is the only
            // one added with true, and it is also the only property the constructor treats as
            // optional.
            e0_2 descriptor = new e0_2("jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse", INSTANCE, 3);
            descriptor.b("status", false);
            descriptor.b("errorMessage", false);
            descriptor.b("url", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public void serialize(Encoder encoder, AttestationResultResponse value) {
            SerialDescriptor descriptor = $$serialDesc;
            b_2 output = encoder.a(descriptor);
            output.H(descriptor, 0, value.status);
            output.H(descriptor, 1, value.errorMessage);
            // The optional url is only written when set or when defaults are encoded.
            if (!j_2.d(value.url, null) || output.D(descriptor, 2)) {
                output.f(descriptor, 2, o0_2.b, value.url);
            }
            output.d(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return c_2.j;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] serializers = new KSerializer[3];
            o0_2 stringSerializer = o0_2.b;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[2] = d_2.u(stringSerializer);
            return serializers;
        }

        @Override
        public AttestationResultResponse deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            x9.a_2 input = decoder.a(descriptor);
            boolean sequential = input.y();
            String status = null;
            String errorMessage;
            String url;
            int seenFields;
            if (!sequential) {
                errorMessage = null;
                url = null;
                seenFields = 0;
                while (true) {
                    int index = input.x(descriptor);
                    // -1 ends the loop; any index other than 0 to 2 throws.
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                throw new v9.b_2(index);
                            }
                            url = input.u(descriptor, 2, o0_2.b, url);
                            seenFields |= 4;
                            continue;
                        }
                        errorMessage = input.o(descriptor, 1);
                        seenFields |= 2;
                        continue;
                    }
                    // A repeated key overwrites the earlier value and sets the same bit again.
                    status = input.o(descriptor, 0);
                    seenFields |= 1;
                }
            } else {
                status = input.o(descriptor, 0);
                errorMessage = input.o(descriptor, 1);
                url = input.u(descriptor, 2, o0_2.b, null);
                // Sequential decoding reads every property.
                seenFields = Integer.MAX_VALUE;
            }
            input.d(descriptor);
            return new AttestationResultResponse(seenFields, status, errorMessage, url);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
