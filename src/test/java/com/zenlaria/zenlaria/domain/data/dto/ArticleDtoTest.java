/*
 * Checks that ArticleDto and its nested media and breadcrumb DTOs decode and encode through the
 * Json the app builds in JsonConfig: a full round trip, the fields that must be present, and the
 * media fields that may be missing or null.
 */
package com.zenlaria.zenlaria.domain.data.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenlaria.zenlaria.JsonConfig;

import java.util.List;

import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.json.Json;

import org.junit.Test;

public class ArticleDtoTest {
    private final Json json = JsonConfig.INSTANCE.createJson();

    private ArticleDto decode(String text) {
        return json.decodeFromString(ArticleDto.$serializer.INSTANCE, text);
    }

    @Test
    public void articleDecodesAndEncodesBack() {
        // The extra key unknown decodes without error, so this Json skips keys the DTOs don't
        // declare, as the toString below shows.
        ArticleDto article = decode("{\"id\":1,\"headline\":\"H\",\"media\":[{\"sources\":{\"landscape\":{\"small\":\"s.jpg\"}}}],"
                + "\"sectionBreadcrumb\":[{\"name\":\"News\"}],\"unknown\":true}");
        assertEquals("ArticleDto(id=1, headline=H, media=[MediaDto(sources=SourcesDto(landscape=LandscapeDto(small=s.jpg)))], "
                + "sectionBreadcrumb=[SectionBreadcrumbDto(name=News)])", article.toString());
        String encoded = json.encodeToString(ArticleDto.$serializer.INSTANCE, article);
        assertEquals("{\"id\":1,\"headline\":\"H\",\"media\":[{\"sources\":{\"landscape\":{\"small\":\"s.jpg\"}}}],"
                + "\"sectionBreadcrumb\":[{\"name\":\"News\"}]}", encoded);
        // Decoding the encoded text yields an equal object, so equality goes by field values.
        assertEquals(article, decode(encoded));
    }

    @Test
    public void requiredFieldsMustBePresent() {
        MissingFieldException missing = assertThrows(MissingFieldException.class,
                () -> decode("{\"id\":1,\"media\":[],\"sectionBreadcrumb\":[]}"));
        // Only the absent headline is reported; empty media and breadcrumb lists count as present.
        assertEquals(List.of("headline"), missing.getMissingFields());
        // An empty breadcrumb object fails as well, so every breadcrumb needs a name.
        assertThrows(MissingFieldException.class, () -> decode("{\"id\":1,\"headline\":\"H\",\"media\":[],\"sectionBreadcrumb\":[{}]}"));
    }

    @Test
    public void mediaSourcesMayBeAbsentOrNull() {
        ArticleDto article = decode("{\"id\":2,\"headline\":\"H\",\"sectionBreadcrumb\":[],"
                + "\"media\":[{},{\"sources\":null},{\"sources\":{}},{\"sources\":{\"landscape\":{\"small\":null}}}]}");
        // A missing sources and a null one both decode to new MediaDto(), and a null small decodes
        // to new LandscapeDto(), the same objects the no-argument constructors give.
        assertEquals(new ArticleDto(15, 2, "H", List.of(new MediaDto(), new MediaDto(), new MediaDto(new SourcesDto()),
                new MediaDto(new SourcesDto(new LandscapeDto()))), List.of(), null), article);
        // Nulls are not written back: both empty media encode as {}, and the null small leaves
        // landscape as {}.
        assertTrue(json.encodeToString(ArticleDto.$serializer.INSTANCE, article).contains("\"media\":[{},{},{\"sources\":{}},{\"sources\":{\"landscape\":{}}}]"));
    }
}
