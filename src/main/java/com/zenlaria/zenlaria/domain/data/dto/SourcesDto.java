/*
 * Wraps a single optional LandscapeDto under the serial name landscape for kotlinx.serialization,
 * with a default of null; MediaDto nests this type as its sources element. The nested $serializer
 * writes through the static write method, leaving out a null landscape unless the encoder asks for
 * defaults. On decode it sets bit 0 of a mask when the element appears. The marker constructor
 * uses that bit to choose between the decoded value and null. The other constructors build
 * instances in code, and the no-argument one sets the default bit to yield a null landscape.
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

@kotlinx.serialization.Serializable
public final class SourcesDto {
    static {
        new Companion(null);
    }

    private final LandscapeDto landscape;
    /**
     * Used by deserialize: when bit 0 of seen1 is clear, landscape was absent from the input and
     * the null default is stored.
     */
    public SourcesDto(int seen1, LandscapeDto landscape, SerializationConstructorMarker marker) {

        if ((seen1 & 0) != 0) PluginExceptionsKt.throwMissingFieldException(seen1, 0, $serializer.INSTANCE.getDescriptor());

        if ((seen1 & 1) == 0) {
            this.landscape = null;
        } else {
            this.landscape = landscape;
        }

    }

    public SourcesDto(LandscapeDto landscape) {
        this.landscape = landscape;
    }

    /**
     * mask bit 0 replaces the passed landscape with the null default. mask 1 gives null, while
     * mask 0 keeps the argument.
     */
    public SourcesDto(LandscapeDto landscape, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : landscape);
    }

    public SourcesDto() {
        // Bit 0 is set, so the default null is used.
        this(null, 1, null);
    }


    public static final void write(SourcesDto self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // the default null is written only when the format asks for defaults
        if(!output.shouldEncodeElementDefault(serialDesc, 0) && self.landscape == null) {

        } else {
            // Written through the nullable path and LandscapeDto's serializer, so a null landscape
            // is encoded explicitly when defaults are requested.
            output.encodeNullableSerializableElement(serialDesc, 0, LandscapeDto.$serializer.INSTANCE, self.landscape);
        }

    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SourcesDto)) return false;

        SourcesDto that = (SourcesDto) other;
        // Equality and hashCode both depend only on landscape; a null landscape hashes to 0.
        return Intrinsics.areEqual(landscape, that.landscape);
    }

    @Override
    public int hashCode() {
        return landscape == null ? 0 : landscape.hashCode();
    }

    @Override
    public String toString() {
        return "SourcesDto(landscape=" + landscape + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class $serializer implements GeneratedSerializer<SourcesDto> {
        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
        public static final $serializer INSTANCE;

        public void serialize(Encoder encoder, SourcesDto value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            SourcesDto.write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public SourcesDto deserialize(Decoder decoder) {
            LandscapeDto local;
            int mask;
            SerialDescriptor serialDesc = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            if (input.decodeSequentially()) {
                // The single element is read unconditionally here, so its present bit is set up
                // front.
                mask = 1;
                local = input.decodeNullableSerializableElement(serialDesc, 0, LandscapeDto.$serializer.INSTANCE, null);
            } else {
                boolean flag = true;

                int bits = 0;
                local = null;
                while(flag) {
                    // Loops until -1. The old value is passed in for a repeated landscape, and any
                    // index other than 0 throws UnknownFieldException.
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            flag = false;
                            break;
                        case 0:
                            local = input.decodeNullableSerializableElement(serialDesc, 0, LandscapeDto.$serializer.INSTANCE, local);
                            bits |= 1;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }


                mask = bits;
            }

            input.endStructure(serialDesc);
            // If landscape never appeared, mask is 0 and the constructor assigns null.
            return new SourcesDto(mask, local, null);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Wrapped as nullable to match the nullable encode and decode calls.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(LandscapeDto.$serializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.zenlaria.zenlaria.domain.data.dto.SourcesDto", serializer, 1);
            // true registers landscape as optional, so inputs may omit it.
            pluginDescriptor.addElement("landscape", true);
            descriptor = pluginDescriptor;
        }

        public static final SerialDescriptor descriptor;
    }
}
