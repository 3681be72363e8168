// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
package me.saket.inboxrecyclerview.page

enum class InterceptResult { INTERCEPTED, IGNORED }
