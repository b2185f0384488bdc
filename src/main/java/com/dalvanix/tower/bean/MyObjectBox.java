/*
 * Builds the ObjectBox store configuration for nine entities. builder() creates a BoxStoreBuilder
 * from the byte model that getModel() assembles, then registers each entity's EntityInfo instance.
 * getModel() first sets the last-used entity, index and relation ids, then calls one buildEntity
 * method per entity. Each of those declares the entity's id and uid, its last property id, and
 * every property with its type code, id, uid and flags. The ids in each entity's info class must
 * match the ones declared here: for example, FuwuTitleBean is entity 9 with properties 1 to 3.
 */
package com.dalvanix.tower.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes are built first and passed to the constructor; the entity calls below
        // attach the Java-side metadata for the same nine entities that the model declares.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registration follows the same order as getModel(), and adding an entity means adding it
        // in both places.
        builder.entity(CacheBean_.__INSTANCE);
        builder.entity(DarenBean_.__INSTANCE);
        builder.entity(DaRenSort_.__INSTANCE);
        builder.entity(FuwuTitleBean_.__INSTANCE);
        builder.entity(HistorySearchBean_.__INSTANCE);
        builder.entity(PlayerBean_.__INSTANCE);
        builder.entity(SessionBean_.__INSTANCE);
        builder.entity(TowerGroupBean_.__INSTANCE);
        builder.entity(TowerMessageBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The entity ids used below are 8, 7, 6, 9, 2, 3, 11, 12 and 10, so the highest is 12, and
        // the uid here is the one TowerGroupBean declares with id 12.
        modelBuilder.lastEntityId(12, 2859495523741503778L);
        // No entity below declares an index or a relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityCacheBean(modelBuilder);
        buildEntityDarenBean(modelBuilder);
        buildEntityDaRenSort(modelBuilder);
        buildEntityFuwuTitleBean(modelBuilder);
        buildEntityHistorySearchBean(modelBuilder);
        buildEntityPlayerBean(modelBuilder);
        buildEntitySessionBean(modelBuilder);
        buildEntityTowerGroupBean(modelBuilder);
        buildEntityTowerMessageBean(modelBuilder);
        // Returns the model bytes that builder() passes to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }

    private static void buildEntityCacheBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CacheBean");
        // lastPropertyId repeats the highest property id together with its uid, here 3 and the uid
        // of data. Every entity below keeps this rule, for example 51 with address's uid for
        // PlayerBean.
        entityBuilder.id(8, 878048516340839849L).lastPropertyId(3, 4559322193694406366L);
        entityBuilder.flags(1);
        // Type code 6 is used for Long and long fields and 9 for Strings, matching
        // HistorySearchBean_, where id and time use 6 and historyLabel uses 9.
        entityBuilder.property("id", 6).id(1, 7564140943869395547L).flags(3);
        entityBuilder.property("cache_tag", 9).id(2, 1758856764038779121L);
        entityBuilder.property("data", 9).id(3, 4559322193694406366L);
        // Closes this entity before the next build method starts one; every buildEntity method
        // here ends this way.
        entityBuilder.entityDone();
    }

    private static void buildEntityDarenBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DarenBean");
        entityBuilder.id(7, 3248811374908741655L).lastPropertyId(5, 7516176344278023900L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 284550941164125360L).flags(3);
        entityBuilder.property("classify_id", 9).id(2, 6709835659694993401L);
        entityBuilder.property("user_id", 9).id(3, 2869370076010263875L);
        entityBuilder.property("headUrl", 9).id(4, 5660983889986392925L);
        entityBuilder.property("nickname", 9).id(5, 7516176344278023900L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDaRenSort(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DaRenSort");
        entityBuilder.id(6, 3490210811331618248L).lastPropertyId(3, 310704676853799792L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 825138576359481925L).flags(3);
        entityBuilder.property("laten_id", 9).id(2, 2104666891904197664L);
        entityBuilder.property("name", 9).id(3, 310704676853799792L);
        entityBuilder.entityDone();
    }

    private static void buildEntityFuwuTitleBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FuwuTitleBean");
        entityBuilder.id(9, 5417462177472578430L).lastPropertyId(3, 5870764112092176813L);
        entityBuilder.flags(1);
        // CacheBean, DarenBean, DaRenSort and HistorySearchBean give their id flags 3, while
        // FuwuTitleBean and the entities after it use 131.
        entityBuilder.property("id", 6).id(1, 7592748732554959144L).flags(131);
        entityBuilder.property("fuwu_title_id", 9).id(2, 8639622369357075743L);
        entityBuilder.property("name", 9).id(3, 5870764112092176813L);
        entityBuilder.entityDone();
    }

    private static void buildEntityHistorySearchBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HistorySearchBean");
        entityBuilder.id(2, 5660881721115496178L).lastPropertyId(3, 9724899454455085L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3263833085097913444L).flags(3);
        entityBuilder.property("historyLabel", 9).id(2, 6944743583248143369L);
        // Primitive-backed properties such as time, tag, the message_count properties and the
        // booleans carry flags 4, while String properties carry none.
        entityBuilder.property("time", 6).id(3, 9724899454455085L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityPlayerBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlayerBean");
        // Property ids here are not contiguous (1, 21, 22, 29 and up to 51), and they are not
        // declared in id order; lastPropertyId names the largest, 51, which belongs to address.
        entityBuilder.id(3, 2307851802838596565L).lastPropertyId(51, 8962684386681738594L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7458245504997436607L).flags(131);
        // Type code 5 appears only here and on the two message_count properties, each time with
        // flags 4.
        entityBuilder.property("tag", 5).id(29, 3323429815224548707L).flags(4);
        entityBuilder.property("content_id", 9).id(33, 3586603940595127204L);
        entityBuilder.property("url", 9).id(21, 7464784201294554112L);
        entityBuilder.property("coverUrl", 9).id(22, 1083131377529150862L);
        entityBuilder.property("video_w", 9).id(31, 4644381477421153053L);
        entityBuilder.property("Video_h", 9).id(32, 4710758598991284244L);
        entityBuilder.property("vidoe_introduce", 9).id(34, 660194548637978572L);
        entityBuilder.property("createTime", 9).id(44, 3533044781160489679L);
        entityBuilder.property("type", 9).id(48, 8005683375854804680L);
        entityBuilder.property("price", 9).id(50, 1994014061605611981L);
        entityBuilder.property("towerId", 9).id(35, 5401797936149019138L);
        entityBuilder.property("head_url", 9).id(36, 5401502062279249175L);
        entityBuilder.property("name", 9).id(37, 5681960946327219551L);
        // Type code 1 is used only for isfollow, is_zan, is_sc and is_yourself.
        entityBuilder.property("isfollow", 1).id(47, 1704061093937607343L).flags(4);
        entityBuilder.property("zan_count", 9).id(38, 5287007207843009003L);
        entityBuilder.property("is_zan", 1).id(39, 6655725744016311692L).flags(4);
        entityBuilder.property("sc_count", 9).id(40, 1258422223614436262L);
        entityBuilder.property("is_sc", 1).id(41, 7931388236202439530L).flags(4);
        entityBuilder.property("comment_count", 9).id(42, 1054303360384973839L);
        entityBuilder.property("topics", 9).id(45, 4677707519793504503L);
        entityBuilder.property("abouts", 9).id(46, 718142030522512840L);
        entityBuilder.property("address", 9).id(51, 8962684386681738594L);
        entityBuilder.property("musterId", 9).id(43, 9059073343553903108L);
        entityBuilder.property("templateId", 9).id(49, 5187157939859965853L);
        entityBuilder.entityDone();
    }

    private static void buildEntitySessionBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SessionBean");
        entityBuilder.id(11, 8632080941343673683L).lastPropertyId(8, 6650924290240822241L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1065937312210104033L).flags(131);
        entityBuilder.property("to_user_id", 9).id(2, 7590144632944066355L);
        entityBuilder.property("msgId", 9).id(3, 5354212717190527147L);
        entityBuilder.property("to_user_name", 9).id(4, 2122973035575647476L);
        entityBuilder.property("create_time", 9).id(5, 2104876146248565725L);
        entityBuilder.property("to_user_head", 9).id(6, 6879478133698472741L);
        entityBuilder.property("message_content", 9).id(7, 2770414210463853014L);
        entityBuilder.property("message_count", 5).id(8, 6650924290240822241L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityTowerGroupBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TowerGroupBean");
        // Entity id 12 with this uid is the same pair that lastEntityId names in getModel().
        entityBuilder.id(12, 2859495523741503778L).lastPropertyId(6, 7678035232532519269L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7380533161448534000L).flags(131);
        entityBuilder.property("groupInfo", 9).id(2, 8885410378777517487L);
        // ownerId has property id 6, the highest in this entity, so lastPropertyId uses it even
        // though it is declared second.
        entityBuilder.property("ownerId", 9).id(6, 7678035232532519269L);
        entityBuilder.property("groupHead", 9).id(3, 4351969307715014049L);
        entityBuilder.property("groupTime", 9).id(4, 7853424930814693547L);
        entityBuilder.property("groupName", 9).id(5, 5490590885047011482L);
        entityBuilder.entityDone();
    }

    private static void buildEntityTowerMessageBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TowerMessageBean");
        // lastPropertyId is 17, the id of message_count; user_id (15) and create_time (16) are
        // declared out of id order.
        entityBuilder.id(10, 7176289554738399650L).lastPropertyId(17, 315966364287155678L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5198419433108176049L).flags(131);
        entityBuilder.property("user_id", 9).id(15, 7228885758046660835L);
        entityBuilder.property("speak_id", 9).id(2, 7745974366447940797L);
        entityBuilder.property("msgType", 9).id(3, 8860100049447087006L);
        entityBuilder.property("form", 9).id(4, 6996627431548317141L);
        entityBuilder.property("to", 9).id(5, 8322067019317888789L);
        entityBuilder.property("content", 9).id(6, 4637245411662418723L);
        entityBuilder.property("filePath", 9).id(7, 4784687451649332010L);
        entityBuilder.property("fileId", 9).id(9, 1491309976386818954L);
        entityBuilder.property("is_yourself", 1).id(8, 9197645503929559747L).flags(4);
        entityBuilder.property("head_url", 9).id(10, 1685000055155206738L);
        entityBuilder.property("voice_time", 9).id(11, 5669325449002522526L);
        entityBuilder.property("longitude", 9).id(12, 8236912669389751314L);
        entityBuilder.property("latitude", 9).id(13, 8774151904467469954L);
        entityBuilder.property("place_name", 9).id(14, 2412694472049090086L);
        entityBuilder.property("create_time", 9).id(16, 741328195660328675L);
        entityBuilder.property("message_count", 5).id(17, 315966364287155678L).flags(4);
        entityBuilder.entityDone();
    }

}
