/*
 * Writes FuwuTitleBean objects into ObjectBox within one transaction. put pairs the two strings
 * with their property ids from FuwuTitleBean_, using 0 for a null string, and passes them with the
 * key to collect313311. That call's remaining long, int, float and double slots get 0 because this
 * entity has no such fields. put then stores the returned id back on the object, and Factory
 * creates one cursor per transaction.
 */
package com.dalvanix.tower.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class FuwuTitleBeanCursor extends Cursor<FuwuTitleBean> {
    private static final FuwuTitleBean_.FuwuTitleBeanIdGetter ID_GETTER = FuwuTitleBean_.__ID_GETTER;

    private final static int __ID_fuwu_title_id = FuwuTitleBean_.fuwu_title_id.id;
    private final static int __ID_name = FuwuTitleBean_.name.id;

    public FuwuTitleBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FuwuTitleBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FuwuTitleBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(FuwuTitleBean entity) {
        java.lang.Long id = entity.getId();
        String fuwu_title_id = entity.getFuwu_title_id();
        int __id1 = fuwu_title_id != null ? __ID_fuwu_title_id : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;

        // A null id goes in as 0, so the store assigns a new one; a null string is skipped.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, fuwu_title_id, __id2, name, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // After this, getId on the same object returns the assigned id. A first put of a null id
        // gets a new id, and later puts reuse it.
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<FuwuTitleBean> {
        @Override
        public Cursor<FuwuTitleBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FuwuTitleBeanCursor(tx, cursor, boxStore);
        }
    }
}
