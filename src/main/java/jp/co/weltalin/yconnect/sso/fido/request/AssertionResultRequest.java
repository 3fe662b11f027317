/*
 * Holds the result request: type, a nested AssertionInfo, redirectUrl, ckey and src. type,
 * redirectUrl and src are optional with fixed default strings; assertionInfo and ckey are
 * required. The serializer leaves out optional values equal to their defaults unless the format
 * asks for them, and writes the nested AssertionInfo through its own serializer. deserialize sets
 * one mask bit per element read, and the first constructor fills defaults for unread optional
 * elements and throws if a required one is missing. The second constructor picks defaults from a
 * caller-supplied defaultsMask using the same bits.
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

public final class AssertionResultRequest {
    public static final Companion Companion = new Companion(null);
    public final AssertionInfo assertionInfo;
    public final String ckey;
    public final String redirectUrl;
    public final String src;
    public final String type;

    // Used by the serializer; type, redirectUrl and src fall back to their defaults when not read.
    public AssertionResultRequest(int seenMask, String type, AssertionInfo assertionInfo, String redirectUrl, String ckey, String src) {
        // Mask 10 is bit 2 (assertionInfo) plus bit 8 (ckey). A mask of 11 (type, assertionInfo
        // and ckey read) passes, and redirectUrl and src take their defaults. A mask of 3 gives 3
        // & 10 = 2, not 10, so a missing-field error is raised for ckey.
        if (10 != (seenMask & 10)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 10, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // Bit 1 marks type as read; when clear, the default replaces the null passed by the
        // deserializer.
        if ((seenMask & 1) == 0) {
            this.type = "yconnect";
        } else {
            this.type = type;
        }
        this.assertionInfo = assertionInfo;
        // Bit 4 marks redirectUrl as read; when clear, the default address string is used.
        if ((seenMask & 4) == 0) {
            this.redirectUrl = "https://app.auth.login.example/yconnect/v2/authorization";
        } else {
            this.redirectUrl = redirectUrl;
        }
        this.ckey = ckey;
        // Bit 16 marks src as read, for index 4.
        if ((seenMask & 16) == 0) {
            this.src = "yconnectv2";
        } else {
            this.src = src;
        }
    }

    // The defaults selected by defaultsMask replace type, redirectUrl and src; other passed values are kept.
    public AssertionResultRequest(String type, AssertionInfo assertionInfo, String redirectUrl, String ckey, String src, int defaultsMask) {
        // Bits 1, 4 and 16 of defaultsMask select the default for type, redirectUrl and src; an
        // unselected value is taken from the argument and the checks below throw if it is null.
        String srcValue = src;
        String typeValue;
        // defaultsMask uses the same bit per field as the deserializer's mask: 1 for type, 4 for
        // redirectUrl, 16 for src. For example, 21 selects all three defaults.
        if ((defaultsMask & 1) != 0) {
            typeValue = "yconnect";
        } else {
            typeValue = type;
        }
        String redirectUrlValue;
        if ((defaultsMask & 4) != 0) {
            redirectUrlValue = "https://app.auth.login.example/yconnect/v2/authorization";
        } else {
            redirectUrlValue = redirectUrl;
        }
        if ((defaultsMask & 16) != 0) {
            srcValue = "yconnectv2";
        }
        // The checks run after defaults are chosen, so a null argument passes if its default bit
        // is set and throws if not.
        Intrinsics.checkNotNullParameter(typeValue, "type");
        Intrinsics.checkNotNullParameter(redirectUrlValue, "redirectUrl");
        Intrinsics.checkNotNullParameter(ckey, "ckey");
        Intrinsics.checkNotNullParameter(srcValue, "src");
        this.type = typeValue;
        // assertionInfo is stored without a null check in this constructor.
        this.assertionInfo = assertionInfo;
        this.redirectUrl = redirectUrlValue;
        this.ckey = ckey;
        this.src = srcValue;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AssertionResultRequest)) {
            return false;
        }
        AssertionResultRequest assertionResultRequest = (AssertionResultRequest) other;
        // The nested AssertionInfo is compared through its own equals, so two requests differing
        // only in the assertion response are unequal.
        return Intrinsics.areEqual(this.type, assertionResultRequest.type) && Intrinsics.areEqual(this.assertionInfo, assertionResultRequest.assertionInfo) && Intrinsics.areEqual(this.redirectUrl, assertionResultRequest.redirectUrl) && Intrinsics.areEqual(this.ckey, assertionResultRequest.ckey) && Intrinsics.areEqual(this.src, assertionResultRequest.src);
    }

    public int hashCode() {
        String type = this.type;
        // The hash uses base 31 over type, assertionInfo, redirectUrl, ckey and src, with null
        // counted as 0; the nested part uses AssertionInfo.hashCode.
        int result = (type != null ? type.hashCode() : 0) * 31;
        AssertionInfo assertionInfo = this.assertionInfo;
        int result2 = (result + (assertionInfo != null ? assertionInfo.hashCode() : 0)) * 31;
        String redirectUrl = this.redirectUrl;
        int result3 = (result2 + (redirectUrl != null ? redirectUrl.hashCode() : 0)) * 31;
        String ckey = this.ckey;
        int result4 = (result3 + (ckey != null ? ckey.hashCode() : 0)) * 31;
        String src = this.src;
        return result4 + (src != null ? src.hashCode() : 0);
    }

    public String toString() {
        // The nested AssertionInfo is printed through its own toString, which includes its
        // response.
        return StringUtils.appendPair(new StringBuilder("AssertionResultRequest(type=").append(this.type)
                .append(", assertionInfo=").append(this.assertionInfo).append(", redirectUrl=").append(this.redirectUrl)
                .append(", ckey=").append(this.ckey).append(", src="), this.src, ")");
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {}

        public final KSerializer<AssertionResultRequest> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<AssertionResultRequest> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        static {
            PluginGeneratedSerialDescriptor descriptor =
                    new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest", INSTANCE, 5);
            // Optional flags are true for type, redirectUrl and src, the three fields with
            // defaults; assertionInfo and ckey are required.
            descriptor.addElement("type", true);
            descriptor.addElement("assertionInfo", false);
            descriptor.addElement("redirectUrl", true);
            descriptor.addElement("ckey", false);
            descriptor.addElement("src", true);
            $$serialDesc = descriptor;
        }

        private $serializer() {}

        @Override
        public void serialize(Encoder encoder, AssertionResultRequest value) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // Default values are written only when the format asks for them.
            if (!Intrinsics.areEqual(value.type, "yconnect") || output.shouldEncodeElementDefault(descriptor, 0)) {
                output.encodeStringElement(descriptor, 0, value.type);
            }
            // assertionInfo is always written, through AssertionInfo's serializer, which in turn
            // writes the nested response.
            output.encodeSerializableElement(descriptor, 1, AssertionInfo.$serializer.INSTANCE, value.assertionInfo);
            if (!Intrinsics.areEqual(value.redirectUrl, "https://app.auth.login.example/yconnect/v2/authorization") || output.shouldEncodeElementDefault(descriptor, 2)) {
                output.encodeStringElement(descriptor, 2, value.redirectUrl);
            }
            // ckey is always written, since it is required.
            output.encodeStringElement(descriptor, 3, value.ckey);
            // src follows the same default rule at index 4.
            if (!Intrinsics.areEqual(value.src, "yconnectv2") || output.shouldEncodeElementDefault(descriptor, 4)) {
                output.encodeStringElement(descriptor, 4, value.src);
            }
            output.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer<?>[] serializers = new KSerializer<?>[5];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            // Index 1 is the only element with a non-string serializer; the array order must
            // follow the descriptor.
            serializers[1] = AssertionInfo.$serializer.INSTANCE;
            serializers[2] = stringSerializer;
            serializers[3] = stringSerializer;
            serializers[4] = stringSerializer;
            return serializers;
        }

        @Override
        public AssertionResultRequest deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $$serialDesc;
            CompositeDecoder input = decoder.beginStructure(descriptor);
            // Sequential mode reads all five elements in index order; otherwise the loop reads
            // them in any order.
            boolean sequential = input.decodeSequentially();
            String type = null;
            String ckey;
            AssertionInfo assertionInfo;
            String src;
            String redirectUrl;
            int seenMask;
            if (!sequential) {
                assertionInfo = null;
                redirectUrl = null;
                ckey = null;
                src = null;
                seenMask = 0;
                while (true) {
                    // -1 ends the loop. Indexes 0 to 4 set bits 1, 2, 4, 8 and 16; any other index
                    // throws UnknownFieldException.
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index != 3) {
                                    if (index != 4) {
                                        throw new UnknownFieldException(index);
                                    }
                                    src = input.decodeStringElement(descriptor, 4);
                                    seenMask |= 16;
                                    continue;
                                }
                                ckey = input.decodeStringElement(descriptor, 3);
                                seenMask |= 8;
                                continue;
                            }
                            redirectUrl = input.decodeStringElement(descriptor, 2);
                            seenMask |= 4;
                            continue;
                        }
                        // The earlier assertionInfo is passed as the old value, so a repeated
                        // element is decoded with the first result at hand.
                        assertionInfo = input.decodeSerializableElement(descriptor, 1, AssertionInfo.$serializer.INSTANCE, assertionInfo);
                        seenMask |= 2;
                        continue;
                    }
                    type = input.decodeStringElement(descriptor, 0);
                    seenMask |= 1;
                }
            } else {
                type = input.decodeStringElement(descriptor, 0);
                assertionInfo = input.decodeSerializableElement(descriptor, 1, AssertionInfo.$serializer.INSTANCE, null);
                redirectUrl = input.decodeStringElement(descriptor, 2);
                ckey = input.decodeStringElement(descriptor, 3);
                src = input.decodeStringElement(descriptor, 4);
                // Every bit is set, so the constructor keeps all five read values and applies no
                // default.
                seenMask = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // Defaults and missing-field errors both come from the constructor, after endStructure
            // has closed the input.
            return new AssertionResultRequest(seenMask, type, assertionInfo, redirectUrl, ckey, src);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }
    }
}
