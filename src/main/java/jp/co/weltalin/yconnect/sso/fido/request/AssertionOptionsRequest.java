/*
 * Holds a request with type, session, ckey and os strings. type and os are optional and fall back
 * to fixed default strings; session and ckey are required. The serializer omits type or os when it
 * equals its default, unless the format asks for defaults. deserialize records which elements were
 * read, and the first constructor fills in the defaults for any unread optional element. The
 * second constructor takes a defaultsMask that picks defaults for the caller. Output that leaves
 * out defaults therefore decodes back to equal values.
 */
package jp.co.weltalin.yconnect.sso.fido.request;

import acookie.StringUtils;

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

public final class AssertionOptionsRequest {
    public static final Companion Companion = new Companion(null);
    public final String ckey;
    public final String os;
    public final String session;
    public final String type;

    // Used by the serializer; type and os fall back to their defaults when not read.
    public AssertionOptionsRequest(int seenMask, String type, String session, String ckey, String os) {
        // Only bits 2 (session) and 4 (ckey) are required, giving mask 6. A mask of 6 passes and
        // uses both defaults. A mask of 5 (type and ckey read) gives 5 & 6 = 4, not 6, so a
        // missing-field error is raised for session.
        if (6 != (seenMask & 6)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 6, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bit 1 is set only when type was read. When it is clear, the passed type, which is then
        // null from the deserializer, is ignored.
        if ((seenMask & 1) == 0) {
            this.type = "yconnect";
        } else {
            this.type = type;
        }
        this.session = session;
        this.ckey = ckey;
        // Bit 8 marks os as read; without it the default string is used regardless of the os
        // argument.
        if ((seenMask & 8) == 0) {
            this.os = "Android";
        } else {
            this.os = os;
        }
    }

    // The defaults selected by defaultsMask replace type and os; otherwise the passed values are used.
    public AssertionOptionsRequest(String type, String session, String ckey, String os, int defaultsMask) {
        // A set bit 1 or 8 of defaultsMask uses the matching default, a cleared bit keeps the
        // passed value. For example, a mask of 9 gives "yconnect" and "Android".
        String osValue = os;
        String typeValue;
        // Bit 1 of defaultsMask matches bit 1 of the deserializer's mask for type, and bit 8
        // matches os, so both constructors use the same bit per field.
        if ((defaultsMask & 1) != 0) {
            typeValue = "yconnect";
        } else {
            typeValue = type;
        }
        if ((defaultsMask & 8) != 0) {
            osValue = "Android";
        }
        // These checks run after the defaults are chosen, so a cleared bit with a null value fails
        // here with the field name "type" or "os".
        Intrinsics.checkNotNullParameter(typeValue, "type");
        // session and ckey have no default and must be non-null whatever the mask holds.
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(ckey, "ckey");
        Intrinsics.checkNotNullParameter(osValue, "os");
        this.type = typeValue;
        this.session = session;
        this.ckey = ckey;
        this.os = osValue;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AssertionOptionsRequest)) {
            return false;
        }
        AssertionOptionsRequest assertionOptionsRequest = (AssertionOptionsRequest) other;
        // All four fields take part, so an object built from the default and one given the same
        // string explicitly are equal.
        return Intrinsics.areEqual(this.type, assertionOptionsRequest.type) && Intrinsics.areEqual(this.session, assertionOptionsRequest.session) && Intrinsics.areEqual(this.ckey, assertionOptionsRequest.ckey) && Intrinsics.areEqual(this.os, assertionOptionsRequest.os);
    }

    public int hashCode() {
        String type = this.type;
        // The hash uses base 31 over type, session, ckey and os in that order, with null counted
        // as 0.
        int result = (type != null ? type.hashCode() : 0) * 31;
        String session = this.session;
        int result2 = (result + (session != null ? session.hashCode() : 0)) * 31;
        String ckey = this.ckey;
        int result3 = (result2 + (ckey != null ? ckey.hashCode() : 0)) * 31;
        String os = this.os;
        return result3 + (os != null ? os.hashCode() : 0);
    }

    public String toString() {
        return StringUtils.appendPair(new StringBuilder("AssertionOptionsRequest(type=").append(this.type)
                .append(", session=").append(this.session).append(", ckey=").append(this.ckey).append(", os="), this.os, ")");
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {}

        public final KSerializer<AssertionOptionsRequest> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AssertionOptionsRequest> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            PluginGeneratedSerialDescriptor descriptor =
                    new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest", INSTANCE, 4);
            // The true flag marks type and os as optional, matching the two fields that have
            // defaults; session and ckey are added as required.
            descriptor.addElement("type", true);
            descriptor.addElement("session", false);
            descriptor.addElement("ckey", false);
            descriptor.addElement("os", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {}

        @Override
        public void serialize(Encoder encoder, AssertionOptionsRequest value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Default values are written only when the format asks for them.
            if (!Intrinsics.areEqual(value.type, "yconnect") || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeStringElement(descriptor, 0, value.type);
            }
            // session and ckey are always written, since they have no default to fall back on.
            output.encodeStringElement(descriptor, 1, value.session);
            output.encodeStringElement(descriptor, 2, value.ckey);
            // os follows the same rule as type, at index 3.
            if (!Intrinsics.areEqual(value.os, "Android") || output.shouldEncodeElementDefault(descriptor, 3)) {
                output.encodeStringElement(descriptor, 3, value.os);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Four string serializers, one per descriptor index.
            KSerializer<?>[] serializers = new KSerializer<?>[4];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[2] = stringSerializer;
            serializers[3] = stringSerializer;
            return serializers;
        }

        @Override
        public AssertionOptionsRequest deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            String type;
            String os;
            String session;
            String ckey;
            int seenMask;
            if (!input.decodeSequentially()) {
                type = null;
                os = null;
                session = null;
                ckey = null;
                seenMask = 0;
                while (true) {
                    // -1 ends the loop. Indexes 0 to 3 each set their own bit (1, 2, 4, 8); any
                    // other index throws UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index != 3) {
                                    throw new UnknownFieldException(index);
                                }
                                os = input.decodeStringElement(descriptor, 3);
                                // Bit 8 here is the bit the constructor tests to decide between
                                // the read os and the default.
                                seenMask |= 8;
                                continue;
                            }
                            ckey = input.decodeStringElement(descriptor, 2);
                            seenMask |= 4;
                            continue;
                        }
                        session = input.decodeStringElement(descriptor, 1);
                        seenMask |= 2;
                        continue;
                    }
                    type = input.decodeStringElement(descriptor, 0);
                    seenMask |= 1;
                }
            } else {
                type = input.decodeStringElement(descriptor, 0);
                session = input.decodeStringElement(descriptor, 1);
                ckey = input.decodeStringElement(descriptor, 2);
                os = input.decodeStringElement(descriptor, 3);
                // Every bit is set, so sequential decoding keeps the type and os values that were
                // read and never applies a default.
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // Defaults are applied in the constructor, not here; unread optional values stay null
            // until then.
            return new AssertionOptionsRequest(seenMask, type, session, ckey, os);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
