/*
 * Holds two fixed lists of host suffixes and checks a host name against them. Each check scans its
 * list and returns true at the first entry the host ends with, compared case-sensitively, and
 * false when none matches.
 */
package com.zenlaria.zenlaria;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class TrustedDomains {
    public static final TrustedDomainsCompanion Companion = new TrustedDomainsCompanion(null);
    private static final String[] domains;
    private static final String[] secureDomains;
    
    static {
        // The getters return these arrays themselves rather than copies, so all callers share the
        // same instances.
        domains = new String[] { "portal-one.example", "dailynews.example", "mediagroup.example", "newsnet.example", "lifestyle.example", "entertainment.example", "explorer.example", "youth.example" };
        secureDomains = new String[] { "secure.dailynews.example", "secure.portal-one.example", "secure.lifestyle.example", "secure.newsnet.example", "secure.entertainment.example" };
    }
    
    public static final String[] getDomains() {
        return TrustedDomains.domains;
    }
    
    public static final String[] getSecureDomains() {
        return TrustedDomains.secureDomains;
    }
    
    public static final class TrustedDomainsCompanion
    {
        private TrustedDomainsCompanion() {
        }
        
        public TrustedDomainsCompanion(final DefaultConstructorMarker marker) {
            this();
        }
        
        /**
         * Example: news.secure.dailynews.example ends with secure.dailynews.example, so it returns
         * true; Secure.DailyNews.example returns false because ignoreCase is false.
         */
        public final boolean isSecureHost(final String host) {
            final String[] secureDomains = TrustedDomains.getSecureDomains();
            final int length = secureDomains.length;
            boolean matched = false;
            int n = 0;
            while (n < length) {
                final String domain = secureDomains[n];
                ++n;
                if (StringsKt.endsWith(host, domain, false)) {
                    matched = true;
                    break;
                }
            }
            return matched;
        }
        
        /**
         * Runs the same scan as isSecureHost over the other list; secure.dailynews.example also
         * passes here because it ends with dailynews.example.
         */
        public final boolean isTrustedHost(final String host) {
            final String[] domains = TrustedDomains.getDomains();
            final int length = domains.length;
            boolean matched = false;
            int n = 0;
            while (n < length) {
                final String domain = domains[n];
                ++n;
                if (StringsKt.endsWith(host, domain, false)) {
                    matched = true;
                    break;
                }
            }
            return matched;
        }
    }
}
