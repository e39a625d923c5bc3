// Stand-in for the entity store's entity id, written "typeId-localId".
package jetbrains.exodus.entitystore;

/**
 * Accessors here are typeId() and localId(); Xodus names them getTypeId() and getLocalId().
 */
public record PersistentEntityId(int typeId, long localId) {
    public static PersistentEntityId toEntityId(String id) {
        String[] parts = id.split("-");
        if (parts.length != 2) throw new IllegalArgumentException("Malformed entity id: " + id);
        return new PersistentEntityId(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
    }

    @Override
    public String toString() {
        return typeId + "-" + localId;
    }
}
