/*
 * Describes the PlayerBean entity to ObjectBox: its names, entity ID, cursor factory, ID getter
 * and one Property per stored field. Each Property carries its position in __ALL_PROPERTIES and a
 * model property ID. PlayerBeanCursor reads those IDs when it writes, and the same Property
 * objects can be used to build queries. The EntityInfo methods only hand back these static values,
 * all built once when the class loads.
 */
package com.dalvanix.tower.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PlayerBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PlayerBean_ implements EntityInfo<PlayerBean> {

    public static final String __ENTITY_NAME = "PlayerBean";

    public static final String __DB_NAME = "PlayerBean";

    public static final int __ENTITY_ID = 3;

    public static final Class<PlayerBean> __ENTITY_CLASS = PlayerBean.class;

    public static final CursorFactory<PlayerBean> __CURSOR_FACTORY = new PlayerBeanCursor.Factory();
    
    /**
     * PlayerBeanCursor keeps this same instance as its ID_GETTER.
     */
    static final PlayerBeanIdGetter __ID_GETTER = new PlayerBeanIdGetter();

    /**
     * Static fields initialize top to bottom, and every Property below takes __INSTANCE. It must
     * stay above them; declared after them, those properties would receive null.
     */
    public final static PlayerBean_ __INSTANCE = new PlayerBean_();

    /**
     * Arguments are entity info, position in __ALL_PROPERTIES, model property ID, Java type and
     * name. The trailing true and "id" mark this as the ID property, with database name id.
     */
    public final static Property<PlayerBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Model property IDs do not follow the positions: tag sits at position 1 but carries ID 29,
     * the number PlayerBeanCursor sends as __ID_tag.
     */
    public final static Property<PlayerBean> tag = new Property<>(__INSTANCE, 1, 29, int.class, "tag");

    public final static Property<PlayerBean> content_id = new Property<>(__INSTANCE, 2, 33, String.class, "content_id");

    public final static Property<PlayerBean> url = new Property<>(__INSTANCE, 3, 21, String.class, "url");

    public final static Property<PlayerBean> coverUrl = new Property<>(__INSTANCE, 4, 22, String.class, "coverUrl");

    public final static Property<PlayerBean> video_w = new Property<>(__INSTANCE, 5, 31, String.class, "video_w");

    /**
     * Named Video_h with a capital V, so the cursor refers to it as __ID_Video_h while reading the
     * value through getVideo_h.
     */
    public final static Property<PlayerBean> Video_h = new Property<>(__INSTANCE, 6, 32, String.class, "Video_h");

    public final static Property<PlayerBean> vidoe_introduce = new Property<>(__INSTANCE, 7, 34, String.class, "vidoe_introduce");

    public final static Property<PlayerBean> createTime = new Property<>(__INSTANCE, 8, 44, String.class, "createTime");

    public final static Property<PlayerBean> type = new Property<>(__INSTANCE, 9, 48, String.class, "type");

    public final static Property<PlayerBean> price = new Property<>(__INSTANCE, 10, 50, String.class, "price");

    public final static Property<PlayerBean> towerId = new Property<>(__INSTANCE, 11, 35, String.class, "towerId");

    public final static Property<PlayerBean> head_url = new Property<>(__INSTANCE, 12, 36, String.class, "head_url");

    public final static Property<PlayerBean> name = new Property<>(__INSTANCE, 13, 37, String.class, "name");

    /**
     * isfollow, is_zan and is_sc are the only boolean properties; the cursor stores each as 1 or 0
     * in a long slot.
     */
    public final static Property<PlayerBean> isfollow = new Property<>(__INSTANCE, 14, 47, boolean.class, "isfollow");

    public final static Property<PlayerBean> zan_count = new Property<>(__INSTANCE, 15, 38, String.class, "zan_count");

    public final static Property<PlayerBean> is_zan = new Property<>(__INSTANCE, 16, 39, boolean.class, "is_zan");

    public final static Property<PlayerBean> sc_count = new Property<>(__INSTANCE, 17, 40, String.class, "sc_count");

    public final static Property<PlayerBean> is_sc = new Property<>(__INSTANCE, 18, 41, boolean.class, "is_sc");

    public final static Property<PlayerBean> comment_count = new Property<>(__INSTANCE, 19, 42, String.class, "comment_count");

    public final static Property<PlayerBean> topics = new Property<>(__INSTANCE, 20, 45, String.class, "topics");

    public final static Property<PlayerBean> abouts = new Property<>(__INSTANCE, 21, 46, String.class, "abouts");

    public final static Property<PlayerBean> address = new Property<>(__INSTANCE, 22, 51, String.class, "address");

    public final static Property<PlayerBean> musterId = new Property<>(__INSTANCE, 23, 43, String.class, "musterId");

    public final static Property<PlayerBean> templateId = new Property<>(__INSTANCE, 24, 49, String.class, "templateId");

    /**
     * Built from a raw Property array, hence the silenced unchecked warning. The entries follow
     * the position numbers, 0 for id through 24 for templateId, and getAllProperties returns this
     * array itself.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PlayerBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            tag,
            content_id,
            url,
            coverUrl,
            video_w,
            Video_h,
            vidoe_introduce,
            createTime,
            type,
            price,
            towerId,
            head_url,
            name,
            isfollow,
            zan_count,
            is_zan,
            sc_count,
            is_sc,
            comment_count,
            topics,
            abouts,
            address,
            musterId,
            templateId
    };

    /**
     * The same object as id; getIdProperty returns it.
     */
    public final static Property<PlayerBean> __ID_PROPERTY = id;

    @Override
    public Class<PlayerBean> getEntityClass() {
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
    public Property<PlayerBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlayerBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PlayerBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlayerBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Maps a null ID to 0, the value for an entity not yet stored.
     */
    static final class PlayerBeanIdGetter implements IdGetter<PlayerBean> {

        @Override
        public long getId(PlayerBean object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
