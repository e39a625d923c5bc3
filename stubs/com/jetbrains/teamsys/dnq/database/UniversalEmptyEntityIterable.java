// Stand-in for the store's shared empty iterable.
package com.jetbrains.teamsys.dnq.database;

import java.util.List;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;

public final class UniversalEmptyEntityIterable extends EntityIterableBase {
    public static final UniversalEmptyEntityIterable INSTANCE = new UniversalEmptyEntityIterable();

    private UniversalEmptyEntityIterable() {
        super(List.of());
    }
}
