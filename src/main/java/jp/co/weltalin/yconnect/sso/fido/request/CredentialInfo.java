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
 * Credential data nested inside AttestationResultRequest. When decoding, id, rawId and response
 * are required, and type defaults to "public-key".
 */
public final class CredentialInfo {
    public static final Companion Companion = new Companion(null);
    public final String id;
    public final String rawId;
    public final CredentialInfoResponse response;
    public final String type;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CredentialInfo)) {
            return false;
        }
        CredentialInfo credentialInfo = (CredentialInfo) obj;
        // Compares the same four fields that hashCode combines, in the same order.
        return j_2.d(this.id, credentialInfo.id) && j_2.d(this.rawId, credentialInfo.rawId) && j_2.d(this.response, credentialInfo.response) && j_2.d(this.type, credentialInfo.type);
    }

    @Override
    public int hashCode() {
        String id = this.id;
        // A null field adds 0, and the result is multiplied by 31 between fields.
        int result = (id != null ? id.hashCode() : 0) * 31;
        String rawId = this.rawId;
        result = (result + (rawId != null ? rawId.hashCode() : 0)) * 31;
        CredentialInfoResponse response = this.response;
        result = (result + (response != null ? response.hashCode() : 0)) * 31;
        String type = this.type;
        return result + (type != null ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = StringBuilders.newBuilder("CredentialInfo(id=");
        sb.append(this.id);
        sb.append(", rawId=");
        sb.append(this.rawId);
        sb.append(", response=");
        sb.append(this.response);
        sb.append(", type=");
        return StringUtils.appendPair(sb, this.type, ")");
    }

    public static final class $serializer implements t_2<CredentialInfo> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            // There are four fields at indexes 0 to 3. These must match childSerializers,
            // deserialize, serialize and the mask bits.
            e0_2 descriptor = new e0_2("jp.co.weltalin.yconnect.sso.fido.request.CredentialInfo", INSTANCE, 4);
            descriptor.b("id", false);
            descriptor.b("rawId", false);
            descriptor.b("response", false);
            descriptor.b("type", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            o0_2 stringSerializer = o0_2.b;
            // Index 2 takes the CredentialInfoResponse serializer, and the other indexes take
            // strings.
            return new KSerializer[]{stringSerializer, stringSerializer, CredentialInfoResponse.$serializer.INSTANCE, stringSerializer};
        }

        @Override
        public CredentialInfo deserialize(Decoder decoder) {
            // Bit mask of the fields that were read, checked by the constructor.
            int seen;
            String id;
            String rawId;
            CredentialInfoResponse response;
            String type;
            j_2.l(decoder, "decoder");
            SerialDescriptor descriptor = getDescriptor();
            x9.a_2 input = decoder.a(descriptor);
            if (input.y()) {
                id = input.o(descriptor, 0);
                rawId = input.o(descriptor, 1);
                response = input.m(descriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, null);
                type = input.o(descriptor, 3);
                // Every field is read on this path, so all bits are set and type keeps the decoded
                // value.
                seen = Integer.MAX_VALUE;
            } else {
                id = null;
                rawId = null;
                response = null;
                type = null;
                seen = 0;
                while (true) {
                    // Keys may arrive in any order or repeat, and the last value wins. Index -1
                    // ends the object, and any index above 3 throws.
                    int index = input.x(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index == 0) {
                        id = input.o(descriptor, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        rawId = input.o(descriptor, 1);
                        seen |= 2;
                    } else if (index == 2) {
                        response = input.m(descriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, response);
                        seen |= 4;
                    } else {
                        if (index != 3) {
                            throw new v9.b_2(index);
                        }
                        type = input.o(descriptor, 3);
                        seen |= 8;
                    }
                }
            }
            input.d(descriptor);
            return new CredentialInfo(seen, id, rawId, response, type);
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
        public void serialize(Encoder encoder, CredentialInfo credentialInfo) {
            j_2.l(encoder, "encoder");
            j_2.l(credentialInfo, "value");
            SerialDescriptor descriptor = getDescriptor();
            b_2 output = encoder.a(descriptor);
            j_2.l(output, "output");
            j_2.l(descriptor, "serialDesc");
            output.H(descriptor, 0, credentialInfo.id);
            output.H(descriptor, 1, credentialInfo.rawId);
            output.A(descriptor, 2, CredentialInfoResponse.$serializer.INSTANCE, credentialInfo.response);
            // A type equal to "public-key" is left out unless output.D returns true for index 3.
            // Decoding restores the same value when the field is absent.
            if (!j_2.d(credentialInfo.type, "public-key") || output.D(descriptor, 3)) {
                output.H(descriptor, 3, credentialInfo.type);
            }
            output.d(descriptor);
        }
    }

    public static final class Companion {
        public Companion(d7.d_2 marker) {
        }

        public final KSerializer<CredentialInfo> serializer() {
            return $serializer.INSTANCE;
        }

        public Companion() {
        }
    }

    public CredentialInfo(int seen, String id, String rawId, CredentialInfoResponse response, String type) {
        // Mask 7 covers bits 0, 1 and 2, which are id, rawId and response. For example, seen = 11
        // (bits 0, 1 and 3) gives 11 & 7 = 3, so the missing response is reported.
        if (7 != (seen & 7)) {
            d_2.X(seen, 7, CredentialInfo.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.id = id;
        this.rawId = rawId;
        this.response = response;
        // An unset bit 3 means type was absent, so it falls back to "public-key".
        if ((seen & 8) != 0) {
            this.type = type;
        } else {
            this.type = "public-key";
        }
    }

    // The type takes its default when bit 3 of the mask is set and is null otherwise.
    public CredentialInfo(String id, String rawId, CredentialInfoResponse response, String type, int mask) {
        type = (mask & 8) != 0 ? "public-key" : null;
        j_2.l(id, "id");
        j_2.l(rawId, "rawId");
        j_2.l(type, "type");
        this.id = id;
        this.rawId = rawId;
        this.response = response;
        this.type = type;
    }
}
