/*
 * Writes PlayerBean objects into the ObjectBox store. The Factory builds one cursor per
 * transaction and native cursor handle, and put spreads the entity's twenty string fields and four
 * number-like fields across several collect calls on that handle. Property IDs are read from
 * PlayerBean_ when the class loads. A null string is sent with ID 0, so it is left out of the
 * record. The last call stores the record, and its returned ID is written back into the entity so
 * a later put updates the same row.
 */
package com.dalvanix.tower.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "PlayerBean".
 */
public final class PlayerBeanCursor extends Cursor<PlayerBean> {

    /**
     * Reached through PlayerBean_.__CURSOR_FACTORY; each call wraps the given transaction and
     * native cursor handle in a new cursor.
     */
    static final class Factory implements CursorFactory<PlayerBean> {
        @Override
        public Cursor<PlayerBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PlayerBeanCursor(tx, cursor, boxStore);
        }
    }

    /**
     * This is the same getter object PlayerBean_ holds, so getId here reads the ID exactly as the
     * entity info does.
     */
    private static final PlayerBean_.PlayerBeanIdGetter ID_GETTER = PlayerBean_.__ID_GETTER;


    /**
     * Cached model property IDs; put pairs each value with one of these to name the column it
     * fills.
     */
    private static final int __ID_tag = PlayerBean_.tag.id;
    private static final int __ID_content_id = PlayerBean_.content_id.id;
    private static final int __ID_url = PlayerBean_.url.id;
    private static final int __ID_coverUrl = PlayerBean_.coverUrl.id;
    private static final int __ID_video_w = PlayerBean_.video_w.id;
    private static final int __ID_Video_h = PlayerBean_.Video_h.id;
    private static final int __ID_vidoe_introduce = PlayerBean_.vidoe_introduce.id;
    private static final int __ID_createTime = PlayerBean_.createTime.id;
    private static final int __ID_type = PlayerBean_.type.id;
    private static final int __ID_price = PlayerBean_.price.id;
    private static final int __ID_towerId = PlayerBean_.towerId.id;
    private static final int __ID_head_url = PlayerBean_.head_url.id;
    private static final int __ID_name = PlayerBean_.name.id;
    private static final int __ID_isfollow = PlayerBean_.isfollow.id;
    private static final int __ID_zan_count = PlayerBean_.zan_count.id;
    private static final int __ID_is_zan = PlayerBean_.is_zan.id;
    private static final int __ID_sc_count = PlayerBean_.sc_count.id;
    private static final int __ID_is_sc = PlayerBean_.is_sc.id;
    private static final int __ID_comment_count = PlayerBean_.comment_count.id;
    private static final int __ID_topics = PlayerBean_.topics.id;
    private static final int __ID_abouts = PlayerBean_.abouts.id;
    private static final int __ID_address = PlayerBean_.address.id;
    private static final int __ID_musterId = PlayerBean_.musterId.id;
    private static final int __ID_templateId = PlayerBean_.templateId.id;

    public PlayerBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlayerBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PlayerBean entity) {
        // A null ID comes back as 0, which marks the entity as not yet stored.
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PlayerBean entity) {
        String content_id = entity.getContent_id();
        // A null value gets ID 0 so the store skips that slot; for example, a null content_id
        // sends the pair (0, null) and no column is written.
        int __id1 = content_id != null ? __ID_content_id : 0;
        String url = entity.getUrl();
        int __id2 = url != null ? __ID_url : 0;
        String coverUrl = entity.getCoverUrl();
        int __id3 = coverUrl != null ? __ID_coverUrl : 0;
        String video_w = entity.getVideo_w();
        int __id4 = video_w != null ? __ID_video_w : 0;
        // Flag 1 opens a new record on this cursor. The middle calls add to it with flag 0, and
        // only the last call finishes it.
        collect400000(cursor, 0, 1, __id1, content_id, __id2, url, __id3, coverUrl, __id4, video_w);

        String video_h = entity.getVideo_h();
        int __id5 = video_h != null ? __ID_Video_h : 0;
        String vidoe_introduce = entity.getVidoe_introduce();
        int __id6 = vidoe_introduce != null ? __ID_vidoe_introduce : 0;
        String createTime = entity.getCreateTime();
        int __id7 = createTime != null ? __ID_createTime : 0;
        String type = entity.getType();
        int __id8 = type != null ? __ID_type : 0;
        String price = entity.getPrice();
        // price is read here but sent in the next call because each collect400000 carries exactly
        // four string pairs, so twenty strings take five calls. zan_count and abouts carry over to
        // the following call the same way.
        int __id9 = price != null ? __ID_price : 0;
        collect400000(cursor, 0, 0, __id5, video_h, __id6, vidoe_introduce, __id7, createTime, __id8, type);

        String towerId = entity.getTowerId();
        int __id10 = towerId != null ? __ID_towerId : 0;
        String head_url = entity.getHead_url();
        int __id11 = head_url != null ? __ID_head_url : 0;
        String name = entity.getName();
        int __id12 = name != null ? __ID_name : 0;
        String zan_count = entity.getZan_count();
        int __id13 = zan_count != null ? __ID_zan_count : 0;
        collect400000(cursor, 0, 0, __id9, price, __id10, towerId, __id11, head_url, __id12, name);

        String sc_count = entity.getSc_count();
        int __id14 = sc_count != null ? __ID_sc_count : 0;
        String comment_count = entity.getComment_count();
        int __id15 = comment_count != null ? __ID_comment_count : 0;
        String topics = entity.getTopics();
        int __id16 = topics != null ? __ID_topics : 0;
        String abouts = entity.getAbouts();
        int __id17 = abouts != null ? __ID_abouts : 0;
        collect400000(cursor, 0, 0, __id13, zan_count, __id14, sc_count, __id15, comment_count, __id16, topics);

        String address = entity.getAddress();
        int __id18 = address != null ? __ID_address : 0;
        String musterId = entity.getMusterId();
        int __id19 = musterId != null ? __ID_musterId : 0;
        String templateId = entity.getTemplateId();
        int __id20 = templateId != null ? __ID_templateId : 0;
        collect400000(cursor, 0, 0, __id17, abouts, __id18, address, __id19, musterId, __id20, templateId);

        // A null ID is sent as 0, which makes the store assign a new ID; an existing ID updates
        // that record.
        Long id = entity.getId();
        // Flag 2 completes the record. tag and the three booleans fill the four long slots, each
        // boolean as 1 or 0, and the call returns the ID the record was stored under.
        long __insertedId = collect004000(cursor, id != null ? id : 0, 2,
                __ID_tag, entity.getTag(), __ID_isfollow, entity.isIsfollow() ? 1 : 0, __ID_is_zan, entity.isIs_zan() ? 1 : 0,
                __ID_is_sc, entity.isIs_sc() ? 1 : 0);
        // Writing the ID back means putting the same object again updates its row instead of
        // adding a second one.
        entity.setId(__insertedId);
        return __insertedId;
    }
}
