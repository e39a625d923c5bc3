package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics

/**
 * Wrapper of an enum constant. Its id is the constant's name, the key by which find and
 * XodusEnumFinder look the constant up.
 */
abstract class EnumDatabaseEntity : DatabaseEntity() {
    override val id: String
        get() = PrimitiveAssociationSemantics.get(entity, "__ENUM_CONST_NAME__", String::class.java, null)
}
