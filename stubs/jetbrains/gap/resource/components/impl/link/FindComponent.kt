// Stand-in for the REST framework's find component: a type that finds a value's stored element.
package jetbrains.gap.resource.components.impl.link

interface FindComponent<T>
