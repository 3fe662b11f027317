package jp.co.weltalin.yconnect.sso.fido.request;

import app.acookie.j_2;

import c9.d_2;

import sso.login.c_2;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import acookie.StringUtils;

import text.StringBuilders;

import x9.b_2;

import y9.e0_2;
import y9.o0_2;
import y9.t_2;

/**
 * Request body for attestation options. When decoding, session and ckey are required and type is
 * optional.
 */
public final class AttestationOptionsRequest {
    public static final Companion Companion = new Companion(null);
    public final String ckey;
    public final String session;
    public final String type;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AttestationOptionsRequest)) {
            return false;
        }
        AttestationOptionsRequest attestationOptionsRequest = (AttestationOptionsRequest) obj;
        // Compares the same three fields that hashCode combines, so equal objects always hash
        // alike.
        return j_2.d(this.type, attestationOptionsRequest.type) && j_2.d(this.session, attestationOptionsRequest.session) && j_2.d(this.ckey, attestationOptionsRequest.ckey);
    }

    @Override
    public int hashCode() {
        String type = this.type;
        // A null field adds 0. The running result is multiplied by 31 before each later field is
        // added, so reordering the fields changes the hash.
        int result = (type != null ? type.hashCode() : 0) * 31;
        String session = this.session;
        result = (result + (session != null ? session.hashCode() : 0)) * 31;
        String ckey = this.ckey;
        return result + (ckey != null ? ckey.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = StringBuilders.newBuilder("AttestationOptionsRequest(type=");
        sb.append(this.type);
        sb.append(", session=");
        sb.append(this.session);
        sb.append(", ckey=");
        return StringUtils.appendPair(sb, this.ckey, ")");
    }

    public static final class $serializer implements t_2<AttestationOptionsRequest> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // The fields are registered at indexes 0, 1 and 2. These indexes must match
            // childSerializers, the reads in deserialize, the writes in serialize and the bits of
            // the seen mask.
            e0_2 descriptor = new e0_2("jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest", INSTANCE, 3);
            descriptor.b("type", true);
            descriptor.b("session", false);
            descriptor.b("ckey", false);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{o0_2.b, o0_2.b, o0_2.b};
        }

        @Override
        public AttestationOptionsRequest deserialize(Decoder decoder) {
            // Bit mask of the fields that were read, checked by the constructor.
            int seen;
            String type;
            String session;
            String ckey;
            j_2.l(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            x9.a_2 input = decoder.a(descriptor);
            if (input.y()) {
                type = input.o(descriptor, 0);
                session = input.o(descriptor, 1);
                ckey = input.o(descriptor, 2);
                // On this path every field is read in index order, so all bits are set and no
                // default is applied.
                seen = Integer.MAX_VALUE;
            } else {
                type = null;
                session = null;
                ckey = null;
                seen = 0;
                while (true) {
                    // Keys may arrive in any order or repeat. A repeated key overwrites the
                    // earlier value and sets the same bit again. Index -1 ends the object, and any
                    // index above 2 throws.
                    int index = input.x(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index == 0) {
                        type = input.o(descriptor, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        session = input.o(descriptor, 1);
                        seen |= 2;
                    } else {
                        if (index != 2) {
                            throw new v9.b_2(index);
                        }
                        ckey = input.o(descriptor, 2);
                        seen |= 4;
                    }
                }
            }
            input.d(descriptor);
            return new AttestationOptionsRequest(seen, type, session, ckey);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return c_2.j;
        }

        @Override
        public void serialize(Encoder encoder, AttestationOptionsRequest attestationOptionsRequest) {
            j_2.l(encoder, "encoder");
            j_2.l(attestationOptionsRequest, "value");
            SerialDescriptor descriptor = getDescriptor();
            b_2 output = encoder.a(descriptor);
            j_2.l(output, "output");
            j_2.l(descriptor, "serialDesc");
            // A type equal to "yconnect" is left out unless output.D returns true for index 0.
            // Decoding restores that same value when the field is absent, so the round trip keeps
            // it.
            if (!j_2.d(attestationOptionsRequest.type, "yconnect") || output.D(descriptor, 0)) {
                output.H(descriptor, 0, attestationOptionsRequest.type);
            }
            output.H(descriptor, 1, attestationOptionsRequest.session);
            output.H(descriptor, 2, attestationOptionsRequest.ckey);
            output.d(descriptor);
        }
    }

    public static final class Companion {
        public Companion(d7.d_2 marker) {
        }

        public final KSerializer<AttestationOptionsRequest> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion() {
        }
    }

    // The type takes its default when bit 0 of the mask is set and is null otherwise.
    public AttestationOptionsRequest(String type, String session, String ckey, int mask) {
        type = (mask & 1) != 0 ? "yconnect" : null;
        j_2.l(type, "type");
        j_2.l(session, "session");
        j_2.l(ckey, "ckey");
        this.type = type;
        this.session = session;
        this.ckey = ckey;
    }

    public AttestationOptionsRequest(int seen, String type, String session, String ckey) {
        // Mask 6 covers bits 1 and 2, which are session and ckey. For example, seen = 5 gives 5 &
        // 6 = 4, so a missing session is reported here and no object is built.
        if (6 != (seen & 6)) {
            d_2.X(seen, 6, AttestationOptionsRequest.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // An unset bit 0 means type was absent, so it falls back to "yconnect".
        if ((seen & 1) != 0) {
            this.type = type;
        } else {
            this.type = "yconnect";
        }
        this.session = session;
        this.ckey = ckey;
    }
}
