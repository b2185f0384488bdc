/*
 * Writes DarenBean objects into ObjectBox within one transaction. put reads each field and pairs
 * each string with its property id from DarenBean_, or with 0 when the string is null. It hands
 * the four pairs and the key to one native collect call, then writes the returned id back into the
 * object. The Factory lets the store create a cursor per transaction without knowing this class.
 */
package com.dalvanix.tower.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DarenBeanCursor extends Cursor<DarenBean> {
    private static final DarenBean_.DarenBeanIdGetter ID_GETTER = DarenBean_.__ID_GETTER;

    /**
     * The property ids are copied from DarenBean_ once, when the class loads, so put does not look
     * them up on each call.
     */
    private final static int __ID_classify_id = DarenBean_.classify_id.id;
    private final static int __ID_user_id = DarenBean_.user_id.id;
    private final static int __ID_headUrl = DarenBean_.headUrl.id;
    private final static int __ID_nickname = DarenBean_.nickname.id;

    public DarenBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DarenBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DarenBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DarenBean entity) {
        java.lang.Long id = entity.getId();
        String classify_id = entity.getClassify_id();
        int __id1 = classify_id != null ? __ID_classify_id : 0;
        String user_id = entity.getUser_id();
        int __id2 = user_id != null ? __ID_user_id : 0;
        String headUrl = entity.getHeadUrl();
        int __id3 = headUrl != null ? __ID_headUrl : 0;
        String nickname = entity.getNickname();
        int __id4 = nickname != null ? __ID_nickname : 0;

        // A null id goes in as 0, so the store assigns a new one; a null string is skipped.
        long __assignedId = collect400000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, classify_id, __id2, user_id, __id3, headUrl, __id4, nickname);
        // Writing the id back makes a later put of the same object send a non-zero key. For
        // example, a new object goes in with id null, sent as 0, and gets 5 back. Its next put
        // sends 5 and updates that row instead of adding one.
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<DarenBean> {
        @Override
        public Cursor<DarenBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DarenBeanCursor(tx, cursor, boxStore);
        }
    }
}
