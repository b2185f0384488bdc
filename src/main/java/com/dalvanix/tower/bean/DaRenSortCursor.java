package com.dalvanix.tower.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DaRenSortCursor extends Cursor<DaRenSort> {
    private static final DaRenSort_.DaRenSortIdGetter ID_GETTER = DaRenSort_.__ID_GETTER;

    private final static int __ID_laten_id = DaRenSort_.laten_id.id;
    private final static int __ID_name = DaRenSort_.name.id;

    public DaRenSortCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DaRenSort_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DaRenSort entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DaRenSort entity) {
        java.lang.Long id = entity.getId();
        String laten_id = entity.getLaten_id();
        int __id1 = laten_id != null ? __ID_laten_id : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;

        // A null id goes in as 0, so the store assigns a new one; a null string is skipped.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, laten_id, __id2, name, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<DaRenSort> {
        @Override
        public Cursor<DaRenSort> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DaRenSortCursor(tx, cursor, boxStore);
        }
    }
}
