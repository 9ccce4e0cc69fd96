// Stand-in for OkGo 2.x (com.lzy.okgo.cache.CacheMode). The stand-in keeps no cache: every mode goes to the
// network, which is what callers see anyway (they set cacheTime 0 and never use cache callbacks).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE,
    FIRST_CACHE_THEN_REQUEST
}
