/*
 * Pairs a value with a flag telling whether it matched.
 */
package jetbrains.youtrack.gaprest.db.filter.field

data class FilteringFieldValueMatcher<Value>(val matches: Boolean, val value: Value)
