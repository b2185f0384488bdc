/*
 * Describes the SessionBean entity to ObjectBox: names, entity ID, cursor factory, ID getter and
 * one Property for each of its eight stored fields. Positions and model property IDs run in step
 * here, from id at position 0 with ID 1 to message_count at 7 with ID 8. SessionBeanCursor reads
 * these IDs when writing. The EntityInfo methods return these static values unchanged.
 */
package com.dalvanix.tower.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SessionBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SessionBean_ implements EntityInfo<SessionBean> {

    public static final String __ENTITY_NAME = "SessionBean";

    public static final String __DB_NAME = "SessionBean";

    public static final int __ENTITY_ID = 11;

    public static final Class<SessionBean> __ENTITY_CLASS = SessionBean.class;

    public static final CursorFactory<SessionBean> __CURSOR_FACTORY = new SessionBeanCursor.Factory();
    
    /**
     * SessionBeanCursor keeps this same instance as its ID_GETTER.
     */
    static final SessionBeanIdGetter __ID_GETTER = new SessionBeanIdGetter();

    /**
     * Must stay above the Property fields: static fields initialize top to bottom and each
     * Property takes __INSTANCE, so placed after them they would receive null.
     */
    public final static SessionBean_ __INSTANCE = new SessionBean_();

    /**
     * The true flag and trailing name mark this as the ID property, which __ID_PROPERTY and
     * getIdProperty hand back.
     */
    public final static Property<SessionBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<SessionBean> to_user_id = new Property<>(__INSTANCE, 1, 2, String.class, "to_user_id");

    public final static Property<SessionBean> msgId = new Property<>(__INSTANCE, 2, 3, String.class, "msgId");

    public final static Property<SessionBean> to_user_name = new Property<>(__INSTANCE, 3, 4, String.class, "to_user_name");

    public final static Property<SessionBean> create_time = new Property<>(__INSTANCE, 4, 5, String.class, "create_time");

    public final static Property<SessionBean> to_user_head = new Property<>(__INSTANCE, 5, 6, String.class, "to_user_head");

    public final static Property<SessionBean> message_content = new Property<>(__INSTANCE, 6, 7, String.class, "message_content");

    /**
     * The only stored field besides the ID that is not a string; the cursor sends it in a numeric
     * slot.
     */
    public final static Property<SessionBean> message_count = new Property<>(__INSTANCE, 7, 8, int.class, "message_count");

    /**
     * Built from a raw Property array, hence the silenced unchecked warning. The entries follow
     * the position numbers 0 to 7.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SessionBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            to_user_id,
            msgId,
            to_user_name,
            create_time,
            to_user_head,
            message_content,
            message_count
    };

    public final static Property<SessionBean> __ID_PROPERTY = id;

    @Override
    public Class<SessionBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SessionBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SessionBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SessionBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SessionBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * A session with a null ID yields 0, meaning not yet stored.
     */
    static final class SessionBeanIdGetter implements IdGetter<SessionBean> {

        @Override
        public long getId(SessionBean object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
