package com.dalvanix.tower.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CacheBeanCursor extends Cursor<CacheBean> {
    private static final CacheBean_.CacheBeanIdGetter ID_GETTER = CacheBean_.__ID_GETTER;

    private final static int __ID_cache_tag = CacheBean_.cache_tag.id;
    private final static int __ID_data = CacheBean_.data.id;

    public CacheBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CacheBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CacheBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(CacheBean entity) {
        java.lang.Long id = entity.getId();
        String cache_tag = entity.getCache_tag();
        int __id1 = cache_tag != null ? __ID_cache_tag : 0;
        String data = entity.getData();
        int __id2 = data != null ? __ID_data : 0;

        // A null id goes in as 0, so the store assigns a new one; a null string is skipped.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, cache_tag, __id2, data, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<CacheBean> {
        @Override
        public Cursor<CacheBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CacheBeanCursor(tx, cursor, boxStore);
        }
    }
}
