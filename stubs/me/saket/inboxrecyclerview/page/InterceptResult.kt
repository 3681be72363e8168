// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
package me.saket.inboxrecyclerview.page

/** What a pull-to-collapse interceptor answers: take the pull, or let the page collapse. */
enum class InterceptResult { INTERCEPTED, IGNORED }
