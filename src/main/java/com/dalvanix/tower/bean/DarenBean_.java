/*
 * Describes the DarenBean entity to ObjectBox through static constants: its names, entity id 7,
 * cursor factory, id getter and five Property objects. Each interface method returns one of those
 * constants unchanged. DarenBeanCursor reads the property ids from here, so the cursor and the
 * store agree on how fields are tagged.
 */
package com.dalvanix.tower.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Metadata for DarenBean. Entity id 7 and property ids 1 to 5 must match
 * buildEntityDarenBean in MyObjectBox.
 */
public final class DarenBean_ implements EntityInfo<DarenBean> {

        public static final String __DB_NAME = "DarenBean";
        public static final int __ENTITY_ID = 7;
        public static final String __ENTITY_NAME = "DarenBean";
    public static final java.lang.Class<com.dalvanix.tower.bean.DarenBean> __ENTITY_CLASS = DarenBean.class;

            /**
             * DarenBeanCursor.Factory holds no state, so this one instance is reused for every
             * transaction.
             */
            public static final CursorFactory<com.dalvanix.tower.bean.DarenBean> __CURSOR_FACTORY = new DarenBeanCursor.Factory();

    /**
     * The id getter is a stateless singleton that DarenBeanCursor also uses, through its ID_GETTER
     * field.
     */
    static final DarenBeanIdGetter __ID_GETTER = new DarenBeanIdGetter();
    public static final DarenBean_ __INSTANCE = new DarenBean_();

    // The properties reference __INSTANCE, so they must be declared after it.
    public static final Property<DarenBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public static final Property<DarenBean> classify_id = new Property<>(__INSTANCE, 1, 2, String.class, "classify_id");
    public static final Property<DarenBean> user_id = new Property<>(__INSTANCE, 2, 3, String.class, "user_id");
    public static final Property<DarenBean> headUrl = new Property<>(__INSTANCE, 3, 4, String.class, "headUrl");
    /**
     * Across the five properties each property id is its ordinal plus one. For example, nickname
     * has ordinal 4 and property id 5.
     */
    public static final Property<DarenBean> nickname = new Property<>(__INSTANCE, 4, 5, String.class, "nickname");
    /**
     * Array order must follow the ordinals: id 0, classify_id 1, user_id 2, headUrl 3, nickname 4.
     */
    public static final Property<DarenBean>[] __ALL_PROPERTIES = new Property[]{
    id,
    classify_id,
    user_id,
    headUrl,
    nickname
    };

    /**
     * id is built with the extra true argument that marks it as the key. __ID_PROPERTY is that
     * same object, not a copy.
     */
    public static final Property<DarenBean> __ID_PROPERTY = id;

    @Override
    public java.lang.Class<com.dalvanix.tower.bean.DarenBean> getEntityClass() {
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
    public CursorFactory<com.dalvanix.tower.bean.DarenBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<com.dalvanix.tower.bean.DarenBean> getIdGetter() {
        return __ID_GETTER;
    }

        @Override
    public String getDbName() {
                return __DB_NAME;
            }

    @Override
    public Property<com.dalvanix.tower.bean.DarenBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<DarenBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    static final class DarenBeanIdGetter implements IdGetter<DarenBean> {
        @Override
        public long getId(com.dalvanix.tower.bean.DarenBean entity) {
        // An object that hasn't been put yet has a null id, which is reported as 0.
        java.lang.Long idObj = entity.getId();
        return idObj != null ? idObj.longValue() : 0;
        }
    }


}
