package base

/**
 * Common open superclass of the plain beans (e.g. ContentMedia): it carries no fields, so Moshi and
 * Parcel see only the subclass's own properties.
 */
open class BaseBean
