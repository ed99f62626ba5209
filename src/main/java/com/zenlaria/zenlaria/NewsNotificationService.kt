/*
 * Turns incoming Pushwoosh messages into NewsItem values for collectors. enqueue drops each
 * message into a conflated channel, and observe wraps the channel's flow so each received message
 * is decoded on the Default dispatcher before it is emitted. A message that has not been received
 * yet is replaced by any newer one.
 */
package com.zenlaria.zenlaria

import com.pushwoosh.notification.PushMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

class NewsNotificationService(private val json: Json) {
    /**
     * trySend on a conflated channel never suspends and succeeds unless the channel is closed;
     * receiveAsFlow hands each message to only one collector.
     */
    private val channel: Channel<PushMessage> = Channel(Channel.CONFLATED)

    private suspend fun parseItem(item: PushMessage): NewsItem = withContext(Dispatchers.Default) {
        // The customData JSON string is decoded into CustomData; a decoding exception propagates
        // out of the collector's collect call.
        val customData = json.decodeFromString(json.serializersModule.serializer(typeOf<CustomData>()), item.customData) as CustomData
        NewsItem(item.message, customData.url)
    }

    fun observe(): Flow<NewsItem> = NewsItemFlow(channel.receiveAsFlow(), this);

    fun enqueue(message: PushMessage) { channel.trySend(message) }

    private class NewsItemFlow(private val flow: Flow<PushMessage>, private val service: NewsNotificationService) : Flow<NewsItem> {
        override suspend fun collect(collector: FlowCollector<NewsItem>) {
            flow.collect(NewsItemFlowCollector(collector, service))
        }

        private class NewsItemFlowCollector(private val collector: FlowCollector<NewsItem>, private val service: NewsNotificationService) : FlowCollector<PushMessage> {
            override suspend fun emit(value: PushMessage) {
                val newsItem = service.parseItem(value)
                collector.emit(newsItem)
            }
        }
    }

    data class NewsItem(val message: String, val url: String)
}
