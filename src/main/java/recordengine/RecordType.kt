package recordengine

/** What the record button takes: a video, or a photo */
enum class RecordType {
    SHOOT_VIDEO,
    PHOTOGRAPH
}
