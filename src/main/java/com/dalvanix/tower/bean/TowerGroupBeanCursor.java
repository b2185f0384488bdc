/*
 * Writes TowerGroupBean entities into the ObjectBox store. put reads the five string properties
 * and pairs each with its schema property id, or with 0 when the value is null. It sends them in
 * two native collect calls: the first, flagged 1, carries four strings, and the second, flagged 2,
 * adds groupName and the entity id and returns the id the store assigned. That id is written back
 * onto the entity before put returns it. TowerGroupBean_ exposes the nested Factory so the store
 * can build these cursors per transaction.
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
public final class TowerGroupBeanCursor extends Cursor<TowerGroupBean> {
    private static final TowerGroupBean_.TowerGroupBeanIdGetter ID_GETTER = TowerGroupBean_.__ID_GETTER;
    private final static int __ID_groupInfo = TowerGroupBean_.groupInfo.id;
    private final static int __ID_ownerId = TowerGroupBean_.ownerId.id;
    private final static int __ID_groupHead = TowerGroupBean_.groupHead.id;
    private final static int __ID_groupTime = TowerGroupBean_.groupTime.id;
    private final static int __ID_groupName = TowerGroupBean_.groupName.id;

    public TowerGroupBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TowerGroupBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TowerGroupBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * 写入实体并返回分配的ID
     */
    @Override
    public final long put(TowerGroupBean entity) {
        String groupInfo = entity.getGroupInfo();
        // A property id of 0 tells the collect call to skip that slot, so a null string is left
        // unwritten.
        int __id2 = groupInfo != null ? __ID_groupInfo : 0;
        String ownerId = entity.getOwnerId();
        int __id6 = ownerId != null ? __ID_ownerId : 0;
        String groupHead = entity.getGroupHead();
        int __id3 = groupHead != null ? __ID_groupHead : 0;
        String groupTime = entity.getGroupTime();
        int __id4 = groupTime != null ? __ID_groupTime : 0;

        collect400000(cursor, 0, 1,
                __id2, groupInfo, __id6, ownerId, __id3, groupHead, __id4, groupTime);

        Long id = entity.getId();
        String groupName = entity.getGroupName();
        int __id5 = groupName != null ? __ID_groupName : 0;

        // A null id is sent as 0, which ObjectBox treats as a new object needing a fresh id;
        // unused string, byte-array and numeric slots all get id 0.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 2,
                __id5, groupName, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        entity.setId(__assignedId);

        return __assignedId;
    }
    static final class Factory implements CursorFactory<TowerGroupBean> {
        @Override
        public Cursor<TowerGroupBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TowerGroupBeanCursor(tx, cursor, boxStore);
        }
    }
}
