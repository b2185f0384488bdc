package com.branetra.chat.call.im.db

import com.squareup.moshi.JsonClass
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * 即时聊天实体类
 * @createTime 创建时间
 * @type 类型
 * @content 文本
 * @fromUser 发送端
 * @toUser 接收端
 * @filePath 文件path
 * @readState 已读 未读 已读
 * @sendState 发送状态
 * @roomId 房间号
 * @toUserName 接收端名称
 * @toUserHead 接收端头像
 * @netFileFlag 是网络文件
 */
@JsonClass(generateAdapter = true)
@Entity
class ChatInfoEntity {
    /**
     * dbId, id, roomId, fromUser, toUser and roomHost are non-null. JSON that omits them keeps
     * these defaults, while an explicit null fails to parse.
     */
    @Id
    var dbId: Long = 0
    var id: String = ""
    //创建时间
    var createTime:Long? = null
    //类型
    var type: String? = null
    //文本
    var content:String? = null
    //房间号
    var roomId:String = ""
    var name:String? = null
    var msgType:String? = null
    //接收端头像
    var toUserHead:String? = null
    //发送端
    var fromUser:String = ""
    //接收端
    var toUser:String = ""
    //文件path
    var filePath:String? = null
    //已读 未读 已读
    var readState:Int? = null
    //发送状态
    var sendState:Int? = null
    //是网络文件的标识
    var netFileFlag:Int? = null
    //房间主
    var roomHost:String = ""
    //接收端名称
    var toUserName:String? = null
}
