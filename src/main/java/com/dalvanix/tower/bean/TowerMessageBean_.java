/*
 * Describes the TowerMessageBean entity to ObjectBox: its names, entity id 10, seventeen Property
 * descriptors, the id property, the id getter and the cursor factory. The getters only return
 * these static fields. TowerMessageBeanCursor takes its property ids and id getter from here, so
 * changing an id here changes which stored property the cursor writes.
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
public final class TowerMessageBean_ implements EntityInfo<TowerMessageBean> {
    public static final String __DB_NAME = "TowerMessageBean";

    /**
     * Entity id 10 in the store's model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "TowerMessageBean";

    public static final Class<TowerMessageBean> __ENTITY_CLASS = TowerMessageBean.class;

    /**
     * Shared factory the store uses to create TowerMessageBeanCursor instances; getCursorFactory
     * returns it.
     */
    public static final CursorFactory<TowerMessageBean> __CURSOR_FACTORY = new TowerMessageBeanCursor.Factory();

    static final TowerMessageBeanIdGetter __ID_GETTER = new TowerMessageBeanIdGetter();

    /**
     * Declared before the Property fields because each receives __INSTANCE in its constructor, and
     * static fields initialise from top to bottom.
     */
    public final static TowerMessageBean_ __INSTANCE = new TowerMessageBean_();

    /**
     * 各属性的元数据:序号、属性ID、类型和名称
     *
     */
    public final static Property<TowerMessageBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * user_id is at position 1 in the property list but has property id 15, which is the id the
     * cursor uses for it.
     */
    public final static Property<TowerMessageBean> user_id = new Property<>(__INSTANCE, 1, 15, String.class, "user_id");

    public final static Property<TowerMessageBean> speak_id = new Property<>(__INSTANCE, 2, 2, String.class, "speak_id");

    public final static Property<TowerMessageBean> msgType = new Property<>(__INSTANCE, 3, 3, String.class, "msgType");

    public final static Property<TowerMessageBean> form = new Property<>(__INSTANCE, 4, 4, String.class, "form");

    public final static Property<TowerMessageBean> to = new Property<>(__INSTANCE, 5, 5, String.class, "to");

    public final static Property<TowerMessageBean> content = new Property<>(__INSTANCE, 6, 6, String.class, "content");

    public final static Property<TowerMessageBean> filePath = new Property<>(__INSTANCE, 7, 7, String.class, "filePath");

    /**
     * fileId and is_yourself swap numbers: fileId sits at position 8 with id 9, and is_yourself
     * sits at position 9 with id 8.
     */
    public final static Property<TowerMessageBean> fileId = new Property<>(__INSTANCE, 8, 9, String.class, "fileId");

    public final static Property<TowerMessageBean> is_yourself = new Property<>(__INSTANCE, 9, 8, boolean.class, "is_yourself");

    public final static Property<TowerMessageBean> head_url = new Property<>(__INSTANCE, 10, 10, String.class, "head_url");

    public final static Property<TowerMessageBean> voice_time = new Property<>(__INSTANCE, 11, 11, String.class, "voice_time");

    public final static Property<TowerMessageBean> longitude = new Property<>(__INSTANCE, 12, 12, String.class, "longitude");

    public final static Property<TowerMessageBean> latitude = new Property<>(__INSTANCE, 13, 13, String.class, "latitude");

    public final static Property<TowerMessageBean> place_name = new Property<>(__INSTANCE, 14, 14, String.class, "place_name");

    /**
     * From here the ids run one ahead of the positions: create_time is at position 15 with id 16,
     * and message_count is at position 16 with id 17.
     */
    public final static Property<TowerMessageBean> create_time = new Property<>(__INSTANCE, 15, 16, String.class, "create_time");

    public final static Property<TowerMessageBean> message_count = new Property<>(__INSTANCE, 16, 17, int.class, "message_count");


    /**
     * The order follows the positions given to each Property, 0 through 16, with the id first.
     */
    @SuppressWarnings("unchecked")
    public final static Property<TowerMessageBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            user_id,
            speak_id,
            msgType,
            form,
            to,
            content,
            filePath,
            fileId,
            is_yourself,
            head_url,
            voice_time,
            longitude,
            latitude,
            place_name,
            create_time,
            message_count,
    };

    public final static Property<TowerMessageBean> __ID_PROPERTY = id;

    @Override
    public Class<TowerMessageBean> getEntityClass() {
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
    public Property<TowerMessageBean>[] getAllProperties() {
        return __ALL_PROPERTIES;}

    @Override
    public Property<TowerMessageBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TowerMessageBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<TowerMessageBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    /**
     * A null id is reported as 0, the same value put sends for a new entity.
     */
    static final class TowerMessageBeanIdGetter implements IdGetter<TowerMessageBean> {
        @Override
        public long getId(TowerMessageBean object) {
            Long id = object.getId();
            return null != id ? id : 0;}
    }
}
