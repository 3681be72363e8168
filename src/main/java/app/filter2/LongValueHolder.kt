package app.filter2

/**
 * One row of `filter_tags`: a selected tag id.
 */
class LongValueHolder(val value: Long)
