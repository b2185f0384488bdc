/*
 * Writes HistorySearchBean objects through ObjectBox. put reads the entity's fields and hands them
 * to the native collect call as pairs of property id and value, then stores the returned id back
 * on the entity. Factory, which HistorySearchBean_.__CURSOR_FACTORY holds, creates these cursors.
 */
package com.dalvanix.tower.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class HistorySearchBeanCursor extends Cursor<HistorySearchBean> {
    private static final HistorySearchBean_.HistorySearchBeanIdGetter ID_GETTER = HistorySearchBean_.__ID_GETTER;

    /**
     * Property ids are read once from HistorySearchBean_: 2 for historyLabel and 3 for time.
     */
    private final static int __ID_historyLabel = HistorySearchBean_.historyLabel.id;
    private final static int __ID_time = HistorySearchBean_.time.id;

    public HistorySearchBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HistorySearchBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HistorySearchBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(HistorySearchBean entity) {
        java.lang.Long id = entity.getId();
        String historyLabel = entity.getHistoryLabel();
        // A slot whose property id is 0 is skipped, so a null label is sent with id 0 instead of
        // 2.
        int __id1 = historyLabel != null ? __ID_historyLabel : 0;

        // A null entity id goes in as 0, while time is a primitive and is therefore always sent
        // with its real id, 3.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id1, historyLabel, 0, null, 0, null, 0, null, __ID_time, entity.getTime(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the returned id back means an entity put with a null id comes out holding the id
        // it was stored under.
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<HistorySearchBean> {
        @Override
        public Cursor<HistorySearchBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HistorySearchBeanCursor(tx, cursor, boxStore);
        }
    }
}
