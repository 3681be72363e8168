package unnamed

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** The month a day falls in. */
fun LocalDate.toYearMonth(): YearMonth = YearMonth.from(this)
