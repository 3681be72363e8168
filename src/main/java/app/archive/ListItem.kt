package app.archive

/**
 * A row with a title (string resource) and an icon (drawable resource), as ItemViewHolder shows it.
 */
interface ListItem {
    val title: Int
    val iconRes: Int
}
