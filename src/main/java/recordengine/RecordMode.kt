package recordengine

/** The record modes of RecordModeView are the record button's types */
typealias RecordMode = RecordType
