/*
 * Describes the FuwuTitleBean entity to ObjectBox. Its name, entity id, Java class, cursor
 * factory, id getter and three Property descriptors are held in static finals, which the
 * EntityInfo methods simply return. MyObjectBox.builder registers __INSTANCE with the store. The
 * ids here must agree with buildEntityFuwuTitleBean in MyObjectBox: entity 9, with properties 1 to
 * 3.
 */
package com.dalvanix.tower.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FuwuTitleBean_ implements EntityInfo<FuwuTitleBean> {

        public static final String __DB_NAME = "FuwuTitleBean";
        /**
         * Must equal the entity id that MyObjectBox.buildEntityFuwuTitleBean declares for
         * FuwuTitleBean, which is 9.
         */
        public static final int __ENTITY_ID = 9;
        public static final String __ENTITY_NAME = "FuwuTitleBean";
    public static final java.lang.Class<com.dalvanix.tower.bean.FuwuTitleBean> __ENTITY_CLASS = FuwuTitleBean.class;

            public static final CursorFactory<com.dalvanix.tower.bean.FuwuTitleBean> __CURSOR_FACTORY = new FuwuTitleBeanCursor.Factory();

    static final FuwuTitleBeanIdGetter __ID_GETTER = new FuwuTitleBeanIdGetter();
    public static final FuwuTitleBean_ __INSTANCE = new FuwuTitleBean_();

    // The properties reference __INSTANCE, so they must be declared after it.
    public static final Property<FuwuTitleBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * The arguments are the entity, ordinal 1, property id 2 and the Java type; property id 2 is
     * the id the model gives fuwu_title_id.
     */
    public static final Property<FuwuTitleBean> fuwu_title_id = new Property<>(__INSTANCE, 1, 2, String.class, "fuwu_title_id");
    public static final Property<FuwuTitleBean> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    /**
     * Kept in ordinal order, so index i holds the property whose ordinal is i, with the id
     * property at index 0.
     */
    public static final Property<FuwuTitleBean>[] __ALL_PROPERTIES = new Property[]{
    id,
    fuwu_title_id,
    name
    };

    public static final Property<FuwuTitleBean> __ID_PROPERTY = id;

    @Override
    public java.lang.Class<com.dalvanix.tower.bean.FuwuTitleBean> getEntityClass() {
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
    public CursorFactory<com.dalvanix.tower.bean.FuwuTitleBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<com.dalvanix.tower.bean.FuwuTitleBean> getIdGetter() {
        return __ID_GETTER;
    }

        @Override
    public String getDbName() {
                return __DB_NAME;
            }

    @Override
    public Property<com.dalvanix.tower.bean.FuwuTitleBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<FuwuTitleBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    static final class FuwuTitleBeanIdGetter implements IdGetter<FuwuTitleBean> {
        @Override
        public long getId(com.dalvanix.tower.bean.FuwuTitleBean entity) {
        java.lang.Long idObj = entity.getId();
        // An unset (null) id reads as 0, the same value HistorySearchBeanCursor.put sends for a
        // null id.
        return idObj != null ? idObj.longValue() : 0;
        }
    }


}
