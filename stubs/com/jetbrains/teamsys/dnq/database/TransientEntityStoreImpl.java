// Stand-in for the transactional entity store: every entity in memory, a session bound to each thread.
package com.jetbrains.teamsys.dnq.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import jetbrains.exodus.database.TransientEntity;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException;
import jetbrains.exodus.entitystore.PersistentEntityId;
import jetbrains.exodus.query.QueryEngine;

public class TransientEntityStoreImpl implements TransientEntityStore {
    private final Map<String, BasePersistentClassImpl> persistentClasses = new HashMap<>();
    /** Entity type names; a type's index is its type id. */
    private final List<String> types = new ArrayList<>();
    private final Map<PersistentEntityId, TransientEntity> entities = new LinkedHashMap<>();
    private final Map<String, Entity> enumValues = new HashMap<>();
    private final ThreadLocal<TransientStoreSession> sessions = new ThreadLocal<>();
    private final QueryEngine queryEngine = new QueryEngine(this);
    private long lastLocalId;

    /** An entity type's name is its persistent class's simple name less a trailing "Impl". */
    public TransientEntityStoreImpl(BasePersistentClassImpl... classes) {
        for (BasePersistentClassImpl persistentClass : classes) {
            String type = persistentClass.getClass().getSimpleName().replaceFirst("Impl$", "");
            persistentClasses.put(type, persistentClass);
            types.add(type);
        }
    }

    public TransientStoreSession beginSession() {
        sessions.set(new TransientStoreSession(this));
        return sessions.get();
    }

    public TransientStoreSession getThreadSession() {
        return sessions.get();
    }

    public QueryEngine getQueryEngine() {
        return queryEngine;
    }

    public Entity getCachedEnumValue(String className, String id) {
        return enumValues.get(className + "." + id);
    }

    public void setCachedEnumValue(String className, String id, Entity entity) {
        enumValues.put(className + "." + id, entity);
    }

    public BasePersistentClassImpl getPersistentClass(String type) {
        return persistentClasses.get(type);
    }

    /** A type not seen before is given the next type id. */
    public TransientEntity newEntity(String type) {
        if (!types.contains(type)) types.add(type);
        TransientEntity entity = new TransientEntity(this, type, new PersistentEntityId(types.indexOf(type), ++lastLocalId));
        entities.put(entity.getId(), entity);
        return entity;
    }

    /** A removed entity is still given, marked removed. */
    public TransientEntity getEntity(PersistentEntityId id) {
        if (id.typeId() < 0 || id.typeId() >= types.size()) throw new IllegalArgumentException("Unknown entity type id in " + id);
        TransientEntity entity = entities.get(id);
        if (entity == null) throw new EntityRemovedInDatabaseException(id);
        return entity;
    }

    /** The live entities of the type and of its subtypes, whose persistent classes extend the type's. */
    public List<Entity> getEntities(String type) {
        BasePersistentClassImpl typeClass = persistentClasses.get(type);
        return entities.values().stream().filter(entity -> !entity.isRemoved() && (entity.getType().equals(type)
                || typeClass != null && typeClass.getClass().isInstance(persistentClasses.get(entity.getType())))).map(Entity.class::cast).toList();
    }
}
