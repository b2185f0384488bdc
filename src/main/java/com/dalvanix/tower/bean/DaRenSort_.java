/*
 * Describes the DaRenSort entity to ObjectBox through static constants: its names, entity id,
 * cursor factory, id getter and three Property objects. Each interface method just returns one of
 * those constants, so the store and DaRenSortCursor share one set of metadata. The cursor reads
 * its property ids from here to tag each field it writes.
 */
package com.dalvanix.tower.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Metadata for DaRenSort. Entity id 6 and property ids 1 to 3 must match
 * buildEntityDaRenSort in MyObjectBox.
 */
public final class DaRenSort_ implements EntityInfo<DaRenSort> {

        public static final String __DB_NAME = "DaRenSort";
        public static final int __ENTITY_ID = 6;
        public static final String __ENTITY_NAME = "DaRenSort";
    public static final java.lang.Class<com.dalvanix.tower.bean.DaRenSort> __ENTITY_CLASS = DaRenSort.class;

            /**
             * DaRenSortCursor.Factory has no fields, so this single instance serves every
             * transaction that needs a cursor.
             */
            public static final CursorFactory<com.dalvanix.tower.bean.DaRenSort> __CURSOR_FACTORY = new DaRenSortCursor.Factory();

    static final DaRenSortIdGetter __ID_GETTER = new DaRenSortIdGetter();
    public static final DaRenSort_ __INSTANCE = new DaRenSort_();

    // The properties reference __INSTANCE, so they must be declared after it.
    public static final Property<DaRenSort> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * The arguments are the ordinal, the property id, the type and the name. DaRenSortCursor
     * copies property id 2 from here into __ID_laten_id.
     */
    public static final Property<DaRenSort> laten_id = new Property<>(__INSTANCE, 1, 2, String.class, "laten_id");
    public static final Property<DaRenSort> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    /**
     * Array order must follow the ordinals: id 0, laten_id 1, name 2.
     */
    public static final Property<DaRenSort>[] __ALL_PROPERTIES = new Property[]{
    id,
    laten_id,
    name
    };

    /**
     * The extra true argument marks id as the key property, and __ID_PROPERTY points at that same
     * object for getIdProperty.
     */
    public static final Property<DaRenSort> __ID_PROPERTY = id;

    @Override
    public java.lang.Class<com.dalvanix.tower.bean.DaRenSort> getEntityClass() {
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
    public CursorFactory<com.dalvanix.tower.bean.DaRenSort> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<com.dalvanix.tower.bean.DaRenSort> getIdGetter() {
        return __ID_GETTER;
    }

        @Override
    public String getDbName() {
                return __DB_NAME;
            }

    @Override
    public Property<com.dalvanix.tower.bean.DaRenSort> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<DaRenSort>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    static final class DaRenSortIdGetter implements IdGetter<DaRenSort> {
        @Override
        public long getId(com.dalvanix.tower.bean.DaRenSort entity) {
        // An object that hasn't been put yet has a null id, which is reported as 0.
        java.lang.Long idObj = entity.getId();
        return idObj != null ? idObj.longValue() : 0;
        }
    }


}
