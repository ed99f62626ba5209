/*
 * Holds one article record (an integer id, a headline, a list of media entries and a list of
 * section breadcrumbs) and converts it to and from any kotlinx.serialization format. The nested
 * $serializer builds a four-element descriptor whose serial names id and sectionBreadcrumb differ
 * from the Java field names articleId and sectionBreadcrumbs. serialize opens a structure and
 * hands the element writes to the static write method. deserialize reads elements into locals,
 * records each arrival as a bit in a mask, and passes mask and values to the marker constructor.
 * That constructor rejects the result unless all four bits are set. Media and breadcrumb lists are
 * each encoded through a list serializer wrapping the MediaDto or SectionBreadcrumbDto serializer.
 */
package com.zenlaria.zenlaria.domain.data.dto;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@kotlinx.serialization.Serializable
public final class ArticleDto {
    static {
        new Companion(null);
    }

    private final int articleId;
    private final String headline;
    private final List<MediaDto> media;
    private final List<SectionBreadcrumbDto> sectionBreadcrumbs;
    /**
     * Called by deserialize with seen1 holding one bit per element index: bit 0 id, bit 1
     * headline, bit 2 media, bit 3 sectionBreadcrumb. For a payload lacking media, seen1 is 1+2+8
     * = 11, and 11 & 15 = 11 ≠ 15, so the missing-field exception reports against the descriptor;
     * only seen1 = 15 gets past the check.
     */
    public ArticleDto(int seen1, int articleId, String headline, List<MediaDto> media, List<SectionBreadcrumbDto> sectionBreadcrumbs, SerializationConstructorMarker marker) {
        // all four properties are required
        if (15 != (seen1 & 15)) PluginExceptionsKt.throwMissingFieldException(seen1, 15, $serializer.INSTANCE.getDescriptor());

        this.articleId = articleId;
        this.headline = headline;
        this.media = media;
        this.sectionBreadcrumbs = sectionBreadcrumbs;
    }


    /**
     * Element indices 0 to 3 must match the descriptor's addElement order and the cases in
     * deserialize, or values would be read back under the wrong serial names. No element is
     * skipped, since none is declared optional.
     */
    public static final void write(ArticleDto self, CompositeEncoder output, SerialDescriptor serialDesc) {

        output.encodeIntElement(serialDesc, 0, self.articleId);
        output.encodeStringElement(serialDesc, 1, self.headline);
        // Each list item is encoded by MediaDto's own serializer, which in turn nests SourcesDto
        // and LandscapeDto.
        output.encodeSerializableElement(serialDesc, 2, new ArrayListSerializer<>(MediaDto.$serializer.INSTANCE), self.media);
        output.encodeSerializableElement(serialDesc, 3, new ArrayListSerializer<>(SectionBreadcrumbDto.$serializer.INSTANCE), self.sectionBreadcrumbs);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ArticleDto)) return false;

        ArticleDto articleDto = (ArticleDto) other;
        // The id is compared by value; the other three use Intrinsics.areEqual, which tolerates
        // nulls and falls back to equals. Lists therefore match only with equal items in the same
        // order.
        if (articleId != articleDto.articleId) return false;
        if (!Intrinsics.areEqual(headline, articleDto.headline)) return false;
        if (!Intrinsics.areEqual(media, articleDto.media)) return false;
        return Intrinsics.areEqual(sectionBreadcrumbs, articleDto.sectionBreadcrumbs);
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order that equals checks them, so equal
        // articles hash alike. For example, id 7 starts result at 7, and the next step gives 217
        // plus the headline hash. headline and both lists are dereferenced directly, so they must
        // be non-null here.
        int result = articleId;
        result = 31 * result + headline.hashCode();
        result = 31 * result + media.hashCode();
        result = 31 * result + sectionBreadcrumbs.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The labels id and sectionBreadcrumb follow the serial names, not the field names.
        return "ArticleDto(id=" + articleId + ", headline=" + headline + ", media=" + media + ", sectionBreadcrumb=" + sectionBreadcrumbs + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Stateless singleton exposed as INSTANCE; the static block below creates it before it builds
     * the descriptor.
     */
    public static final class $serializer implements GeneratedSerializer<ArticleDto> {
        public static final $serializer INSTANCE;
        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }



        public void serialize(Encoder encoder, ArticleDto value) {
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            ArticleDto.write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }

        @Override
        public ArticleDto deserialize(Decoder decoder) {
            SerialDescriptor serialDesc = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(serialDesc);
            // Locals start at null or 0 with an empty mask, so any element that never arrives
            // leaves its bit clear for the constructor to detect.
            List<MediaDto> media = null;
            List<SectionBreadcrumbDto> sectionBreadcrumbs = null;
            String headline = null;
            int articleId = 0;
            int mask = 0;

            if (input.decodeSequentially()) {
                // elements come in declaration order
                articleId = input.decodeIntElement(serialDesc, 0);
                headline = input.decodeStringElement(serialDesc, 1);
                media = input.decodeSerializableElement(serialDesc, 2, new ArrayListSerializer(MediaDto.$serializer.INSTANCE), (List<MediaDto>) null);
                sectionBreadcrumbs = input.decodeSerializableElement(serialDesc, 3, new ArrayListSerializer(SectionBreadcrumbDto.$serializer.INSTANCE), (List<SectionBreadcrumbDto>) null);
                // All four elements were just read, so every bit is set at once (1|2|4|8 = 15).
                mask = 15;
            } else {
                boolean flag = true;

                while(flag) {
                    // decodeElementIndex yields the next present element's index, or -1 when the
                    // structure ends. Elements may come in any order and may repeat; any index
                    // outside 0 to 3 throws UnknownFieldException.
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        case -1:
                            flag = false;
                            break;
                        case 0:
                            articleId = input.decodeIntElement(serialDesc, 0);
                            mask |= 1;
                            break;
                        case 1:
                            headline = input.decodeStringElement(serialDesc, 1);
                            mask |= 2;
                            break;
                        case 2:
                            // The previously decoded list is passed as the old value, so a
                            // repeated media element is handed what was already read.
                            media = input.decodeSerializableElement(serialDesc, 2, new ArrayListSerializer(MediaDto.$serializer.INSTANCE), media);
                            mask |= 4;
                            break;
                        case 3:
                            sectionBreadcrumbs = input.decodeSerializableElement(serialDesc, 3, new ArrayListSerializer(SectionBreadcrumbDto.$serializer.INSTANCE), sectionBreadcrumbs);
                            mask |= 8;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            }

            // The structure is closed before the constructor runs its required-field check.
            input.endStructure(serialDesc);
            return new ArticleDto(mask, articleId, headline, media, sectionBreadcrumbs, null);
        }

        @Override
        public  KSerializer<?>[] childSerializers() {
            // Returned in element-index order; the list serializers mirror the ones write and
            // deserialize use.
            return new KSerializer[]{IntSerializer.INSTANCE, StringSerializer.INSTANCE, new ArrayListSerializer<>(MediaDto.$serializer.INSTANCE), new ArrayListSerializer<>(SectionBreadcrumbDto.$serializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            // Four elements are registered, and false marks each as not optional, which is why a
            // missing one fails rather than falling back to a default.
            PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.zenlaria.zenlaria.domain.data.dto.ArticleDto", serializer, 4);
            pluginDescriptor.addElement("id", false);
            pluginDescriptor.addElement("headline", false);
            pluginDescriptor.addElement("media", false);
            pluginDescriptor.addElement("sectionBreadcrumb", false);
            descriptor = pluginDescriptor;
        }

        public static final SerialDescriptor descriptor;
    }



}
