/*
 * Describes the TowerGroupBean entity to ObjectBox: its names, entity id, six Property
 * descriptors, the id property and id getter, and the cursor factory. Each getter simply returns
 * one of these static fields. TowerGroupBeanCursor reads the property ids and the id getter from
 * here when it writes.
 */
package com.dalvanix.tower.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * 定义库中单个实体的元数据
 * 
 */
public final class TowerGroupBean_ implements EntityInfo<TowerGroupBean> {
    public static final String __DB_NAME = "TowerGroupBean";

    public static final int __ENTITY_ID = 12;

    public static final String __ENTITY_NAME = "TowerGroupBean";

    public static final Class<TowerGroupBean> __ENTITY_CLASS = TowerGroupBean.class;

    public static final CursorFactory<TowerGroupBean> __CURSOR_FACTORY = new TowerGroupBeanCursor.Factory();

    static final TowerGroupBeanIdGetter __ID_GETTER = new TowerGroupBeanIdGetter();

    /**
     * __INSTANCE must be created before the Property fields below, since each passes it to its
     * constructor; static fields initialise in source order, so moving it down would hand them
     * null.
     */
    public final static TowerGroupBean_ __INSTANCE = new TowerGroupBean_();

    public final static Property<TowerGroupBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<TowerGroupBean> groupInfo = new Property<>(__INSTANCE, 1, 2, String.class, "groupInfo");

    /**
     * The second number is the position in __ALL_PROPERTIES and the third the schema property id.
     * They need not match: ownerId sits at position 2 but has id 6, and the cursor writes by id.
     */
    public final static Property<TowerGroupBean> ownerId = new Property<>(__INSTANCE, 2, 6, String.class, "ownerId");

    public final static Property<TowerGroupBean> groupHead = new Property<>(__INSTANCE, 3, 3, String.class, "groupHead");

    public final static Property<TowerGroupBean> groupTime = new Property<>(__INSTANCE, 4, 4, String.class, "groupTime");

    public final static Property<TowerGroupBean> groupName = new Property<>(__INSTANCE, 5, 5, String.class, "groupName");



    @SuppressWarnings("unchecked")
	public final static Property<TowerGroupBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            groupInfo,
            ownerId,
            groupHead,
            groupTime,
            groupName
   };

    public final static Property<TowerGroupBean> __ID_PROPERTY = id;

    @Override
    public Class<TowerGroupBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * 保存实体数据的db名称
     */
    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<TowerGroupBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TowerGroupBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TowerGroupBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<TowerGroupBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    /**
     * Turns a null id into 0, so an entity without an id reports 0.
     */
    static final class TowerGroupBeanIdGetter implements IdGetter<TowerGroupBean> {
        @Override
        public long getId(TowerGroupBean object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }
}
