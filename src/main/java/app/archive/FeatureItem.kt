package app.archive

/**
 * One full-version feature: its text, its icon and the symbol put before it in titles.
 */
class FeatureItem(val textRes: Int, override val iconRes: Int, val emoji: String) : ListItem {
    override val title: Int
        get() = textRes
}
