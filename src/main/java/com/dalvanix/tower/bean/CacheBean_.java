/*
 * Describes CacheBean to ObjectBox: its names, entity id, three properties, id property, cursor
 * factory and id getter. The store reaches these through __INSTANCE and the EntityInfo getters,
 * which return the static fields unchanged. CacheBeanCursor takes its property ids from cache_tag
 * and data here when it writes.
 */
package com.dalvanix.tower.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Metadata for CacheBean. Entity id 8 and property ids 1 to 3 must match
 * buildEntityCacheBean in MyObjectBox.
 */
public final class CacheBean_ implements EntityInfo<CacheBean> {

        /**
         * __DB_NAME and __ENTITY_NAME are the same string; getDbName returns one and getEntityName
         * the other.
         */
        public static final String __DB_NAME = "CacheBean";
        public static final int __ENTITY_ID = 8;
        public static final String __ENTITY_NAME = "CacheBean";
    public static final java.lang.Class<com.dalvanix.tower.bean.CacheBean> __ENTITY_CLASS = CacheBean.class;

            /**
             * Makes a CacheBeanCursor for each native cursor the store opens in a transaction.
             */
            public static final CursorFactory<com.dalvanix.tower.bean.CacheBean> __CURSOR_FACTORY = new CacheBeanCursor.Factory();

    static final CacheBeanIdGetter __ID_GETTER = new CacheBeanIdGetter();
    public static final CacheBean_ __INSTANCE = new CacheBean_();

    // The properties reference __INSTANCE, so they must be declared after it.
    public static final Property<CacheBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * Arguments are ordinal 1, property id 2, type and name; CacheBeanCursor.put sends id 2 for
     * cache_tag when it is not null.
     */
    public static final Property<CacheBean> cache_tag = new Property<>(__INSTANCE, 1, 2, String.class, "cache_tag");
    /**
     * Ordinal 2 with property id 3, which put sends for data when it is not null.
     */
    public static final Property<CacheBean> data = new Property<>(__INSTANCE, 2, 3, String.class, "data");
    /**
     * Array order must follow the ordinals: id 0, cache_tag 1, data 2.
     */
    public static final Property<CacheBean>[] __ALL_PROPERTIES = new Property[]{
    id,
    cache_tag,
    data
    };

    /**
     * The same object as id, so getIdProperty and __ALL_PROPERTIES[0] agree.
     */
    public static final Property<CacheBean> __ID_PROPERTY = id;

    @Override
    public java.lang.Class<com.dalvanix.tower.bean.CacheBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public java.lang.String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<com.dalvanix.tower.bean.CacheBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<com.dalvanix.tower.bean.CacheBean> getIdGetter() {
        return __ID_GETTER;
    }

        @Override
    public String getDbName() {
                return __DB_NAME;
            }

    @Override
    public Property<com.dalvanix.tower.bean.CacheBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<CacheBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    /**
     * Reached from CacheBeanCursor.getId through __ID_GETTER.
     */
    static final class CacheBeanIdGetter implements IdGetter<CacheBean> {
        @Override
        public long getId(com.dalvanix.tower.bean.CacheBean entity) {
        // An object that hasn't been put yet has a null id, which is reported as 0.
        java.lang.Long idObj = entity.getId();
        return idObj != null ? idObj.longValue() : 0;
        }
    }


}
