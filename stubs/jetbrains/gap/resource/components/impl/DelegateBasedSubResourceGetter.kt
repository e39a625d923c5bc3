// Stand-in for the REST framework's sub-resource getter: a marker type.
package jetbrains.gap.resource.components.impl

interface DelegateBasedSubResourceGetter<T>
