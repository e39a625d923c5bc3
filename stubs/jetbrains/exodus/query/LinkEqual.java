// Stand-in for the query engine's condition: the link name holds the target.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;

public record LinkEqual(String name, Entity target) {
}
