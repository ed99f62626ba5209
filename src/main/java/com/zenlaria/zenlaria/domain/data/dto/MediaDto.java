/*
 * Wraps a single optional SourcesDto under the serial name sources for kotlinx.serialization, with
 * a default of null. ArticleDto encodes lists of this type. Conversion runs through the nested
 * $serializer: serialize delegates to the static write method, and deserialize tracks presence in
 * a bitmask. The marker constructor stores null when the element was absent. The three non-marker
 * constructors produce instances directly, and the no-argument one sets the default bit to get a
 * null sources. Nested values are encoded and decoded by SourcesDto's own serializer.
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
public final class MediaDto {

    static {
        new Companion(null);
    }

    private final SourcesDto sources;
    /**
     * Used by deserialize: bit 0 of seen1 records whether sources was present. When it is clear,
     * the field falls back to the null default instead of the passed argument.
     */
    public MediaDto(int seen1, SourcesDto sources, SerializationConstructorMarker marker) {
        if ((seen1 & 0) != 0) PluginExceptionsKt.throwMissingFieldException(seen1, 0, $serializer.INSTANCE.getDescriptor());
        if ((seen1 & 1) == 0) {
            this.sources = null;
        } else {
            this.sources = sources;
        }

    }

    public MediaDto(SourcesDto sources) {
        this.sources = sources;
    }

    /**
     * Bit 0 of mask selects the default. mask 1 discards the passed sources and stores null; mask
     * 0 keeps it.
     */
    public MediaDto(SourcesDto sources, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(((mask & 1) != 0) ? null : sources);
    }

    public MediaDto() {
        // Bit 0 is set, so the default null is used.
        this(null, 1, null);
    }


    public static final void write(MediaDto self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // the default null is written only when the format asks for defaults
        if(!output.shouldEncodeElementDefault(serialDesc, 0) && self.sources == null) {
            
        } else {
            // Written through the nullable path, so a null sources is encoded as null and a
            // non-null one is encoded by SourcesDto's serializer.
            output.encodeNullableSerializableElement(serialDesc, 0, SourcesDto.$serializer.INSTANCE, self.sources);
        }

    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaDto)) return false;

        MediaDto mediaDto = (MediaDto) other;
        // Equality and hashCode both depend only on sources; a null sources hashes to 0.
        return Intrinsics.areEqual(sources, mediaDto.sources);
    }

    @Override
    public int hashCode() {
        return sources == null ? 0 : sources.hashCode();
    }

    @Override
    public String toString() {
        return "MediaDto(sources=" + sources + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class $serializer implements GeneratedSerializer<MediaDto> {
        public static final $serializer INSTANCE;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public void serialize(Encoder encoder, MediaDto value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            MediaDto.write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public MediaDto deserialize(Decoder decoder) {
            SourcesDto local;
            int mask;
            SerialDescriptor serialDesc = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            if (input.decodeSequentially()) {
                // The single element is read unconditionally here, so its present bit is set up
                // front.
                mask = 1;
                local = input.decodeNullableSerializableElement(serialDesc, 0, SourcesDto.$serializer.INSTANCE, null);
            } else {
                boolean flag = true;

                int bits = 0;
                local = null;
                while(flag) {
                    // Loops until -1. The old value is passed in so a repeated sources element
                    // gets what was already read, and any index other than 0 throws
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            flag = false;
                            break;
                        case 0:
                            local = input.decodeNullableSerializableElement(serialDesc, 0, SourcesDto.$serializer.INSTANCE, local);
                            bits |= 1;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }


                mask = bits;
            }

            input.endStructure(serialDesc);
            // If sources never appeared, mask is 0 and the constructor assigns null.
            return new MediaDto(mask, local, null);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Wrapped as nullable to match the nullable encode and decode calls above.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(SourcesDto.$serializer.INSTANCE)};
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
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.zenlaria.zenlaria.domain.data.dto.MediaDto", serializer, 1);
            // true registers sources as optional, so an input without it still decodes.
            pluginDescriptor.addElement("sources", true);
            descriptor = pluginDescriptor;
        }
    }
}
