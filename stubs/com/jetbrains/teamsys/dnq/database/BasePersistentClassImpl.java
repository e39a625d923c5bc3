// Stand-in for the store's base of the application's persistent classes.
package com.jetbrains.teamsys.dnq.database;

public abstract class BasePersistentClassImpl {
}
