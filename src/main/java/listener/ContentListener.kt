package listener

/** 我能、我需播放页叫它 listener.ContentListener：同 contentlistener.ContentListener */
typealias ContentListener = contentlistener.ContentListener
