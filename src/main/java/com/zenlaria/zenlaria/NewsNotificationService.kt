package com.zenlaria.zenlaria

import c8.g_2
import c8.u0_2
import com.pushwoosh.notification.PushMessage
import e8.f_2
import e8.h_2
import f8.b_2
import f8.c_2
import f8.d_2
import i8.i_2
import n8.a_2
import kotlin.reflect.typeOf

class NewsNotificationService(private val json: a_2) {
    private val channel: f_2<PushMessage> = h_2.b(-1)

    private suspend fun parseItem(item: PushMessage): NewsItem = g_2.c(u0_2.b()) {
        val customData = json.a(i_2.b(json.c(), typeOf<CustomData>()), item.customData) as CustomData
        NewsItem(item.message, customData.url)
    }

    fun observe(): b_2<NewsItem> = NewsItemFlow(d_2.c(channel), this);

    fun enqueue(message: PushMessage) = channel.p(message)

    private class NewsItemFlow(private val flow: b_2<PushMessage>, private val service: NewsNotificationService) : b_2<NewsItem> {
        override suspend fun a(collector: c_2<NewsItem>) {
            flow.a(NewsItemFlowCollector(collector, service))
        }

        private class NewsItemFlowCollector(private val collector: c_2<NewsItem>, private val service: NewsNotificationService) : c_2<PushMessage> {
            override suspend fun a(value: PushMessage) {
                val newsItem = service.parseItem(value)
                collector.a(newsItem)
            }
        }
    }

    data class NewsItem(val message: String, val url: String)
}
