/*
 * Describes the HistorySearchBean entity to ObjectBox. Static finals hold its name, entity id 2,
 * Java class, cursor factory and id getter, plus Property descriptors for id, historyLabel and
 * time, and the EntityInfo methods return these unchanged. HistorySearchBeanCursor caches its
 * property ids from this class, and MyObjectBox registers __INSTANCE. The ids here must match the
 * ones buildEntityHistorySearchBean declares.
 */
package com.dalvanix.tower.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class HistorySearchBean_ implements EntityInfo<HistorySearchBean> {

        public static final String __DB_NAME = "HistorySearchBean";
        /**
         * Must match the entity id 2 given to HistorySearchBean in
         * MyObjectBox.buildEntityHistorySearchBean.
         */
        public static final int __ENTITY_ID = 2;
        public static final String __ENTITY_NAME = "HistorySearchBean";
    public static final java.lang.Class<com.dalvanix.tower.bean.HistorySearchBean> __ENTITY_CLASS = HistorySearchBean.class;

            /**
             * Supplies HistorySearchBeanCursor.Factory, so every cursor opened for this entity is
             * a HistorySearchBeanCursor.
             */
            public static final CursorFactory<com.dalvanix.tower.bean.HistorySearchBean> __CURSOR_FACTORY = new HistorySearchBeanCursor.Factory();

    static final HistorySearchBeanIdGetter __ID_GETTER = new HistorySearchBeanIdGetter();
    public static final HistorySearchBean_ __INSTANCE = new HistorySearchBean_();

    // The properties reference __INSTANCE, so they must be declared after it.
    public static final Property<HistorySearchBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * Property id 2 is the value the cursor's put uses for a non-null historyLabel.
     */
    public static final Property<HistorySearchBean> historyLabel = new Property<>(__INSTANCE, 1, 2, String.class, "historyLabel");
    /**
     * Declared with long.class, so time always has a value and is written on every put; the model
     * gives it flags 4, as it does every other primitive-backed property.
     */
    public static final Property<HistorySearchBean> time = new Property<>(__INSTANCE, 2, 3, long.class, "time");
    public static final Property<HistorySearchBean>[] __ALL_PROPERTIES = new Property[]{
    id,
    historyLabel,
    time
    };

    /**
     * This is the same object as element 0 of __ALL_PROPERTIES.
     */
    public static final Property<HistorySearchBean> __ID_PROPERTY = id;

    @Override
    public java.lang.Class<com.dalvanix.tower.bean.HistorySearchBean> getEntityClass() {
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
    public CursorFactory<com.dalvanix.tower.bean.HistorySearchBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<com.dalvanix.tower.bean.HistorySearchBean> getIdGetter() {
        return __ID_GETTER;
    }

        @Override
    public String getDbName() {
                return __DB_NAME;
            }

    @Override
    public Property<com.dalvanix.tower.bean.HistorySearchBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<HistorySearchBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    static final class HistorySearchBeanIdGetter implements IdGetter<HistorySearchBean> {
        @Override
        public long getId(com.dalvanix.tower.bean.HistorySearchBean entity) {
        java.lang.Long idObj = entity.getId();
        // Maps a null id to 0, the value the cursor also sends when putting an entity whose id is
        // null.
        return idObj != null ? idObj.longValue() : 0;
        }
    }


}
