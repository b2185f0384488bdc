/*
 * Writes SessionBean objects into the ObjectBox store in two collect calls. The first sends four
 * of the six strings. The second sends the last two strings, the count and the ID, and completes
 * the record. A null string is paired with ID 0 so it is skipped, and the returned ID is written
 * back into the session.
 */
package com.dalvanix.tower.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "SessionBean".
 */
public final class SessionBeanCursor extends Cursor<SessionBean> {

    static final class Factory implements CursorFactory<SessionBean> {
        @Override
        public Cursor<SessionBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SessionBeanCursor(tx, cursor, boxStore);
        }
    }

    private static final SessionBean_.SessionBeanIdGetter ID_GETTER = SessionBean_.__ID_GETTER;


    private static final int __ID_to_user_id = SessionBean_.to_user_id.id;
    private static final int __ID_msgId = SessionBean_.msgId.id;
    private static final int __ID_to_user_name = SessionBean_.to_user_name.id;
    private static final int __ID_create_time = SessionBean_.create_time.id;
    private static final int __ID_to_user_head = SessionBean_.to_user_head.id;
    private static final int __ID_message_content = SessionBean_.message_content.id;
    private static final int __ID_message_count = SessionBean_.message_count.id;

    public SessionBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SessionBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SessionBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SessionBean entity) {
        String to_user_id = entity.getTo_user_id();
        // Null gives ID 0, so that string is left out of the record.
        int __id1 = to_user_id != null ? __ID_to_user_id : 0;
        String msgId = entity.getMsgId();
        int __id2 = msgId != null ? __ID_msgId : 0;
        String to_user_name = entity.getTo_user_name();
        int __id3 = to_user_name != null ? __ID_to_user_name : 0;
        String create_time = entity.getCreate_time();
        int __id4 = create_time != null ? __ID_create_time : 0;
        // Flag 1 starts a new record; the second call, with flag 2, completes it.
        collect400000(cursor, 0, 1,
                __id1, to_user_id, __id2, msgId, __id3, to_user_name, __id4, create_time);

        String to_user_head = entity.getTo_user_head();
        int __id5 = to_user_head != null ? __ID_to_user_head : 0;
        String message_content = entity.getMessage_content();
        int __id6 = message_content != null ? __ID_message_content : 0;
        Long id = entity.getId();
        // Despite its name, __id7 holds the message_count value, not a property ID; it is paired
        // with __ID_message_count below.
        int __id7 = entity.getMessage_count();
        // The slots run as three string pairs, one byte-array pair, then eight numeric pairs.
        // Unused slots get ID 0, and message_count takes the first numeric slot. A null ID is sent
        // as 0 so the store assigns a new one.
        long __insertedId = collect313311(cursor, id != null ? id : 0, 2,
                __id5, to_user_head, __id6, message_content, 0, null, 0, null,
                __ID_message_count, __id7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__insertedId);
        return __insertedId;
    }
}
