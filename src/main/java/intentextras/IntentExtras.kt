package intentextras

/**
 * Intent extra keys shared by the screens; key() is the string put into the Intent.
 */
enum class IntentExtras(private val key: String) {
    /** Video to play (url or local path); the Java screens send it as "videoPath". */
    VIDEO_URL("videoPath");

    fun key(): String = key
}
