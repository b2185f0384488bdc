package listener

/** 我能、我需播放页叫它 listener.ContentListener：同 hh.ContentListener */
typealias ContentListener = hh.ContentListener
