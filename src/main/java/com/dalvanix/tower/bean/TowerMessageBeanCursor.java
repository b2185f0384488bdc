/*
 * Writes TowerMessageBean entities into the ObjectBox store. put splits the sixteen non-id
 * properties across four native collect calls in a fixed order. The first three calls carry four
 * strings each; the first is flagged 1 and the next two 0. A final call, flagged 2, adds
 * place_name, create_time, message_count and is_yourself along with the entity id, and returns the
 * id the store assigned. That id is set back on the entity before it is returned.
 * TowerMessageBean_ hands out these cursors through Factory.
 */
package com.dalvanix.tower.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor接口的具体实现类,用于查询、插入、删除、更新数据库记录
 * 
 */
public final class TowerMessageBeanCursor extends Cursor<TowerMessageBean> {
    private static final TowerMessageBean_.TowerMessageBeanIdGetter ID_GETTER = TowerMessageBean_.__ID_GETTER;

    /**
     * These schema property ids are read once from the metadata class. The local __idN names in
     * put follow them, so user_id uses __id15 and fileId uses __id9.
     */
    private final static int __ID_user_id = TowerMessageBean_.user_id.id;
    private final static int __ID_speak_id = TowerMessageBean_.speak_id.id;
    private final static int __ID_msgType = TowerMessageBean_.msgType.id;
    private final static int __ID_form = TowerMessageBean_.form.id;
    private final static int __ID_to = TowerMessageBean_.to.id;
    private final static int __ID_content = TowerMessageBean_.content.id;
    private final static int __ID_filePath = TowerMessageBean_.filePath.id;
    private final static int __ID_fileId = TowerMessageBean_.fileId.id;
    private final static int __ID_head_url = TowerMessageBean_.head_url.id;
    private final static int __ID_voice_time = TowerMessageBean_.voice_time.id;
    private final static int __ID_longitude = TowerMessageBean_.longitude.id;
    private final static int __ID_latitude = TowerMessageBean_.latitude.id;
    private final static int __ID_place_name = TowerMessageBean_.place_name.id;
    private final static int __ID_create_time = TowerMessageBean_.create_time.id;
    private final static int __ID_is_yourself = TowerMessageBean_.is_yourself.id;
    private final static int __ID_message_count = TowerMessageBean_.message_count.id;

    public TowerMessageBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TowerMessageBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TowerMessageBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
	 * 写入实体并返回分配的ID
	 */
    @Override
    public final long put(TowerMessageBean entity) {
        String user_id = entity.getUser_id();
        // Each string gets its property id only when it is non-null; an id of 0 makes the native
        // call skip the slot.
        int __id15 = user_id != null ? __ID_user_id : 0;
        String speak_id = entity.getSpeak_id();
        int __id2 = speak_id != null ? __ID_speak_id : 0;
        String msgType = entity.getMsgType();
        int __id3 = msgType != null ? __ID_msgType : 0;
        String form = entity.getForm();
        int __id4 = form != null ? __ID_form : 0;

        // Flag 1 on this first call starts the object, and the middle calls pass 0 and only add
        // values. All four calls therefore belong to one put and must stay in this order.
        collect400000(cursor, 0, 1,
        		__id15, user_id, __id2, speak_id, __id3, msgType, __id4, form);

        String to = entity.getTo();
        int __id5 = to != null ? __ID_to : 0;
        String content = entity.getContent();
        int __id6 = content != null ? __ID_content : 0;
        String filePath = entity.getFilePath();
        int __id7 = filePath != null ? __ID_filePath : 0;
        String fileId = entity.getFileId();
        int __id9 = fileId != null ? __ID_fileId : 0;

        collect400000(cursor, 0, 0,
                __id5, to, __id6, content, __id7, filePath, __id9, fileId);

        String head_url = entity.getHead_url();
        int __id10 = head_url != null ? __ID_head_url : 0;
        String voice_time = entity.getVoice_time();
        int __id11 = voice_time != null ? __ID_voice_time : 0;
        String longitude = entity.getLongitude();
        int __id12 = longitude != null ? __ID_longitude : 0;
        String latitude = entity.getLatitude();
        int __id13 = latitude != null ? __ID_latitude : 0;

        collect400000(cursor, 0, 0,
                __id10, head_url, __id11, voice_time, __id12, longitude, __id13, latitude);

        Long id = entity.getId();
        String place_name = entity.getPlace_name();
        int __id14 = place_name != null ? __ID_place_name : 0;

        String create_time = entity.getCreate_time();
        int __id16 = create_time != null ? __ID_create_time : 0;


        // This last call carries flag 2 and the id, which is 0 for a new entity so the store
        // assigns one. message_count and is_yourself go into numeric slots with their own property
        // ids, and the boolean is encoded as 1 or 0. Every other slot is filled with id 0.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 2,
                __id14, place_name, __id16, create_time, 0, null, 0, null, __ID_message_count,
                entity.getMessage_count(), __ID_is_yourself, entity.isIs_yourself() ? 1 : 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);

        entity.setId(__assignedId);

        return __assignedId;
    }


    static final class Factory implements CursorFactory<TowerMessageBean> {
        @Override
        public Cursor<TowerMessageBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TowerMessageBeanCursor(tx, cursor, boxStore);
        }
    }

}
