/*
 * Wraps a single nullable string under the serial name small and converts it with
 * kotlinx.serialization. The field is optional with a default of null. A fresh instance is built
 * by passing null, by using the no-argument constructor, or by the mask constructor with bit 0
 * set. On decode, the bitmask from $serializer tells the marker constructor whether the element
 * appeared, and null is stored when it did not. On encode, write leaves a null value out unless
 * the encoder asks for defaults. SourcesDto nests this type as its landscape element.
 */
package com.zenlaria.zenlaria.domain.data.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@kotlinx.serialization.Serializable
public final class LandscapeDto {
    static {
        new Companion(null);
    }

    private final String small;
    /**
     * Called by deserialize: bit 0 of seen1 is set only if small was present in the input. An
     * absent small therefore becomes null even if the argument holds something else.
     */
    public LandscapeDto(int seen1, String small, SerializationConstructorMarker marker) {
        if ((seen1 & 0) != 0) PluginExceptionsKt.throwMissingFieldException(seen1, 0, $serializer.INSTANCE.getDescriptor());

        if ((seen1 & 1) == 0) {
            this.small = null;
        } else {
            this.small = small;
        }

    }

    public LandscapeDto(String small) {
        this.small = small;
    }

    /**
     * A set bit 0 in mask means "use the default", so the passed small is replaced with null. For
     * example, mask 1 with "x" gives null, while mask 0 keeps "x".
     */
    public LandscapeDto(String small, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : small);
    }

    public LandscapeDto() {
        // Bit 0 is set, so the default null is used.
        this(null, 1, null);
    }


    public static final void write(LandscapeDto self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // the default null is written only when the format asks for defaults
        if(!output.shouldEncodeElementDefault(serialDesc, 0) && self.small == null) {
            
        } else {
            // Written through the nullable path, so an explicit null is encoded as null rather
            // than failing.
            output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, self.small);
        }

    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LandscapeDto)) return false;

        LandscapeDto that = (LandscapeDto) other;
        return Intrinsics.areEqual(small, that.small);
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, matching equals, which treats two nulls as equal.
        return small == null ? 0 : small.hashCode();
    }

    @Override
    public String toString() {
        return "LandscapeDto(small=" + small + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class $serializer implements GeneratedSerializer<LandscapeDto> {
        public static final $serializer INSTANCE;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
        public void serialize(Encoder encoder, LandscapeDto value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public LandscapeDto deserialize(Decoder decoder) {
            String local;
            int mask;
            SerialDescriptor serialDesc = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            if (input.decodeSequentially()) {
                // Sequential decoding always reads index 0, so the present bit is set
                // unconditionally even if the decoded value is null.
                mask = 1;
                local = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, null);
            } else {
                boolean flag = true;

                int bits = 0;
                local = null;
                // Reads until -1. A repeated small overwrites the earlier value, and any other
                // index throws UnknownFieldException.
                while(flag) {
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            flag = false;
                            break;
                        case 0:
                            local = input.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, local);
                            bits |= 1;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }


                mask = bits;
            }

            input.endStructure(serialDesc);
            // If the loop saw no element, mask stays 0 and the constructor applies the null
            // default.
            return new LandscapeDto(mask, local, null);
        }

        @Override
        public  KSerializer<?>[] childSerializers() {
            // The nullable wrapper lets the format accept an explicit null for small.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }


        private $serializer() {
        }

        public static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.zenlaria.zenlaria.domain.data.dto.LandscapeDto", serializer, 1);
            // true registers small as optional, so inputs may omit it.
            pluginDescriptor.addElement("small", true);
            descriptor = pluginDescriptor;
        }
    }
}
